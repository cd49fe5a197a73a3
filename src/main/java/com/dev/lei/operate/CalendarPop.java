/*
 * Shows a popup calendar that spans from day 1 of the month two months back to the last day of the
 * current month, and reports dates the user clicks. init builds the view, the range and the
 * listeners once. show opens the popup, scrolls to a given day and sets the title. A clicked date
 * is stored in selectedDate and forwarded to the listener set through setOnDateSelectListener, and
 * month changes rewrite the "year.month" title.
 */
package com.dev.lei.operate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.utils.AppInfo;
import com.dev.lei.view.widget.CustomMonthView;
import com.dev.lei.view.widget.CustomWeekBar;
import com.dev.lei.view.widget.CustomWeekView;
import com.dev.lei.view.widget.PopupHelper;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public class CalendarPop {
   private CalendarView calendarView;
   private TextView dateText;
   PopupHelper popup;
   private OnDateSelectListener listener;
   /**
    * Starts at today with a 1-based month and changes only when the user clicks a date.
    */
   private Calendar selectedDate = new Calendar();
   
   public CalendarPop(Context context) {
      init(context);
   }
   
   private void init(Context context) {
      View contentView = View.inflate(context, R.layout.pop_calander, null);
      calendarView = contentView.findViewById(R.id.calendarView);
      dateText = contentView.findViewById(R.id.tv_date);
      
      popup = new PopupHelper(contentView);
      popup.setFocusableFlag(true);
      popup.setFocusable(true);
      // java.util.Calendar months are 0-based, hence the +1 wherever they go to the calendar view.
      // add(MONTH, -2) also rolls the year back, so month 0 becomes month 10 of the previous year.
      java.util.Calendar calendar = java.util.Calendar.getInstance();
      int curYear = calendar.get(java.util.Calendar.YEAR);
      int curMonth = calendar.get(java.util.Calendar.MONTH);
      int curDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
      calendar.add(java.util.Calendar.MONTH, -2);
      int preYear = calendar.get(java.util.Calendar.YEAR);
      int preMonth = calendar.get(java.util.Calendar.MONTH);
      
      // A tap on the root content view closes the popup.
      contentView.setOnClickListener(v -> onViewClicked(v));
      calendarView.setWeekBar(CustomWeekBar.class);
      calendarView.setMonthView(CustomMonthView.class);
      calendarView.setWeekView(CustomWeekView.class);
      
      selectedDate.setYear(curYear);
      selectedDate.setMonth(curMonth + 1);
      selectedDate.setDay(curDay);
      // The end day comes from AppInfo.getMonthDays for the current month, so the whole current
      // month can be selected.
      calendarView.setRange(preYear, preMonth + 1, 1, curYear, curMonth + 1, AppInfo.getMonthDays(curYear, curMonth + 1));
      
      calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
         @Override
         public void onCalendarOutOfRange(Calendar calendar) {
         
         }
         
         @Override
         public void onCalendarSelect(Calendar calendar, boolean isClick) {
            // Only user clicks update the stored date and the listener; selections with isClick
            // false are ignored.
            if (isClick) {
               selectedDate.setYear(calendar.getYear());
               selectedDate.setMonth(calendar.getMonth());
               selectedDate.setDay(calendar.getDay());
               // No listener may be set yet, in which case the click only updates selectedDate.
               if (listener != null) {
                  listener.onDateSelected(calendar);
               }
            }
         }
      });
      
      calendarView.setOnMonthChangeListener((y, m) -> updateTitle(y, m));
   }
   
   private void onViewClicked(View v) {
      popup.dismiss();
   }
   
   private void updateTitle(int y, int m) {
      // No zero padding is added, so month 5 shows as ".5".
      dateText.setText(y + "." + m);
   }
   
   public void dismiss() {
      popup.dismiss();
   }
   
   public void setOnDateSelectListener(OnDateSelectListener listener) {
      this.listener = listener;
   }
   
   /**
    * Does nothing if the popup is already open. The title comes from selectedDate, the last
    * clicked date, while y/m/d only choose where the view scrolls.
    */
   public void show(View view, int y, int m, int d) {
      if (!popup.isShowing()) {
         popup.showFromBack(view);
         calendarView.scrollToCalendar(y, m, d);
         dateText.setText(selectedDate.getYear() + "." + selectedDate.getMonth());
      }
   }
   
   public interface OnDateSelectListener {
      void onDateSelected(Calendar calendar);
   }
   
   
}
