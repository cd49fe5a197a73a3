/*
 * Connects AddOrEditAuthorActivity to its layout. Four plain fields are looked up by id. Four
 * views (sendInfo, StartTime, EndTime and noteBook) are both assigned to fields and given
 * debouncing listeners that call target.onViewClicked with the clicked view. unbind nulls every
 * field, detaches the four listeners and can run only once.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

/**
 * Binds AddOrEditAuthorActivity's fields and routes the send, time and contact-book clicks to
 * onViewClicked; unbind() undoes both.
 */
public class AddOrEditAuthorActivity_ViewBinding implements Unbinder {
  private AddOrEditAuthorActivity target;

  private View viewSendInfo;

  private View viewStartTime;

  private View viewEndTime;

  private View viewNoteBook;

  @UiThread
  public AddOrEditAuthorActivity_ViewBinding(AddOrEditAuthorActivity target) {
    // Roots the lookup at the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOrEditAuthorActivity_ViewBinding(final AddOrEditAuthorActivity target, View source) {
    this.target = target;

    View view;
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    // etGrantnum and nick must be AutoClearEditText in the layout, or the lookup throws
    // IllegalStateException naming the field.
    target.etGrantnum = Utils.findRequiredViewAsType(source, R.id.etGrantnum, "field 'etGrantnum'", AutoClearEditText.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", AutoClearEditText.class);
    target.tv_ChooseCar = Utils.findRequiredViewAsType(source, R.id.chooseCar, "field 'tv_ChooseCar'", TextView.class);
    // Every click target here is also a field; castView reuses the found view instead of looking
    // it up twice.
    view = Utils.findRequiredView(source, R.id.sendInfo, "field 'tv_send' and method 'onViewClicked'");
    target.tv_send = Utils.castView(view, R.id.sendInfo, "field 'tv_send'", TextView.class);
    viewSendInfo = view;
    // Debounced, so a rapid repeat tap does not call onViewClicked again before the first click is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.StartTime, "field 'StartTime' and method 'onViewClicked'");
    target.StartTime = Utils.castView(view, R.id.StartTime, "field 'StartTime'", TextView.class);
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.EndTime, "field 'EndTime' and method 'onViewClicked'");
    target.EndTime = Utils.castView(view, R.id.EndTime, "field 'EndTime'", TextView.class);
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field ivNoteBook takes the view with id noteBook, which must be an ImageView.
    view = Utils.findRequiredView(source, R.id.noteBook, "field 'ivNoteBook' and method 'onViewClicked'");
    target.ivNoteBook = Utils.castView(view, R.id.noteBook, "field 'ivNoteBook'", ImageView.class);
    viewNoteBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrEditAuthorActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.StartTime = null;
    target.EndTime = null;
    target.etGrantnum = null;
    target.nick = null;
    target.tv_send = null;
    target.tv_ChooseCar = null;
    target.ivNoteBook = null;

    // Each listener is cleared and its reference dropped, since every listener holds target and
    // would keep the activity reachable from the views.
    viewSendInfo.setOnClickListener(null);
    viewSendInfo = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewNoteBook.setOnClickListener(null);
    viewNoteBook = null;
  }
}
