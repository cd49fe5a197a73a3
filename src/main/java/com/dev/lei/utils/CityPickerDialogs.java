/*
 * A single shared helper that builds and shows the app's pickers and small dialogs. The city flow:
 * showCityDialog starts a worker thread that reads province.json from assets and splits it into
 * province, city and area lists. It then posts back to the main thread, which shows a three-wheel
 * picker and resolves the chosen city's area id. The business-hours flow reopens the same
 * hour/minute picker once, using clickCount to tell start from end. The BLE-level, sex and
 * engine-start dialogs all store their window in one dialog field, which their buttons later
 * cancel.
 */
package com.dev.lei.utils;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.JsonBean;
import com.dev.lei.utils.CommonDialog.CommonDialog;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.viewHaodel.BusinessTimeListener;
import com.dev.lei.viewHaodel.ValueListener;
import com.google.gson.Gson;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Callers share one instance through getInstance, so the picker lists, dialog and clickCount
 * persist between calls and are shared by every screen.
 */
public class CityPickerDialogs { // 城市选择器，时间选择

    /**
     * Recreated on each city load and bound to the main looper, so the worker thread can hand its
     * parsed lists back to the UI thread.
     */
    public Handler handler;
    /**
     * Holds the most recently shown CommonDialog; showing another dialog overwrites it, so confirm
     * and cancel handlers close whichever dialog was shown last.
     */
    private CommonDialog dialog;
    /**
     * The three lists are parallel by index: cities.get(i) holds the city names of
     * provinces.get(i), and areas.get(i).get(c) holds the area names of city c in that province.
     */
    private ArrayList<JsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();
    private static CityPickerDialogs instance;
    /**
     * Stays 0 until a start time is confirmed, becomes 1 while the end-time picker is open, and
     * returns to 0 once the end time is reported.
     */
    private int clickCount = 0; // 单次弹窗，弹出两次,第一次选开始时间,第二次选结束时间
    /**
     * Lazy creation without synchronization.
     */
    public static CityPickerDialogs getInstance(){
        if(instance == null){
            instance = new CityPickerDialogs();
        }

        return instance;
    }

    /**
     * Persists the progress under key_engine_start_time so the next showEngineStartTimeDialog
     * restores it, then closes the dialog and reports the value as a decimal string.
     */
    private void onEngineStartTimeConfirm(BubbleSeekBar sbStartTime, ValueListener listener, View view) {
        SPUtils.getInstance().put("key_engine_start_time", sbStartTime.getProgress());
        dialog.cancel();
        listener.onValue(sbStartTime.getProgress() + "");
    }

    private void onEngineStartTimeCancel(View view) {
        dialog.cancel();
    }

    /**
     * Builds the wheels from the fields that the main-thread post in parseCityData has just
     * replaced, so province, city and area positions line up when the confirm callback reads them.
     */
    private void showCityPicker(Context context, ValueListener.AddressListener listener) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> onCityPicked(listener, options1, option2, options3, v))
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20) // 设置滚轮文字大小
                .build();
        pvOptions.setPicker(provinces, cities, areas);//三级选择器
        pvOptions.show();
    }

    /**
     * Left-pads single digits, e.g. 7 becomes "07" while 15 stays "15"; the callers pass only
     * 0–59.
     */
    private String padTwoDigits(int value) {
        String str = value + "";
        if (value <= 9) {
            return "0" + str;
        }
        return str;
    }

    private void loadCitiesAsync(Context context, ValueListener.AddressListener listener) {
        // The handler must exist before the thread starts, because parseCityData posts its result
        // through it when it finishes.
        handler = new Handler(Looper.getMainLooper());
        new Thread(() -> parseCityData(context, listener)).start();
    }

    /**
     * Wheel indices map straight to values because the lists are indexed by value: for example,
     * positions 8 and 30 give "08:30". The first confirm reports the start time and reopens the
     * picker with the end title. The second confirm resets the count and reports the end time.
     */
    private void onBusinessTimePicked(BusinessTimeListener listener, ArrayList hours, ArrayList minutes, Context context, int options1, int option2, int options3, View v) {
        clickCount++; // 只弹两次
        if (clickCount == 1) { // 选的营业开始时间
            listener.onStartTimeSelected(hours.get(options1) + ":" + minutes.get(option2));
            showBusinessTimeDialog(context, "营业结束时间", listener);
        } else if (clickCount == 2) { // 选的营业结束时间
            clickCount = 0;
            listener.onEndTimeSelected(hours.get(options1) + ":" + minutes.get(option2));
        }
    }

    /**
     * The reported name joins province, city and area with no separator.
     */
    private void onCityPicked(ValueListener.AddressListener listener, int options1, int option2, int options3, View v) {
        String city = provinces.get(options1).getPickerViewText() +
                cities.get(options1).get(option2) +
                areas.get(options1).get(option2).get(options3);

        // Reads the asset through the application context, so the lookup does not depend on the
        // Context that opened the picker.
        String json = new AssetReader().readAsset(MainApplication.getAppContext(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> citys = parseJsonBeans(json);
        // The id comes from the city level (second wheel), not the area. The indices match because
        // this freshly parsed list follows the same file order as the lists behind the wheels.
        int areaId = citys.get(options1).getChildrens().get(option2).getAreaId();
        listener.onAddress(city, areaId);
    }

    private void showCityPickerAfterLoad(Context context, ValueListener.AddressListener listener) {
        showCityPicker(context, listener);
    }

    /**
     * Runs on the worker thread. It assigns provinces directly, but the city and area lists are
     * built in locals and swapped in on the main thread only.
     */
    private void parseCityData(Context context, ValueListener.AddressListener listener) {
        String JsonData = new AssetReader().readAsset(context, "province.json");//获取assets目录下的json文件数据
        provinces = parseJsonBeans(JsonData);
        ArrayList<ArrayList<String>> newCities = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> newAreas = new ArrayList<>();

        for (int i = 0; i < provinces.size(); i++) {//遍历省份，然后获取城市列表和地区列表
            ArrayList<String> cityList = new ArrayList<>();       //该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();  //该省的所有地区列表（第三极）

            for (int c = 0; c < provinces.get(i).getChildrens().size(); c++) {//遍历该省份的所有城市
                String cityName = provinces.get(i).getChildrens().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();              //该城市的所有地区列表

                // A city with no areas, or a null area list, gets a single empty entry so the
                // third wheel still has one position to select.
                if (provinces.get(i).getChildrens().get(c).getChildrens() == null
                        || provinces.get(i).getChildrens().get(c).getChildrens().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int d = 0; d < provinces.get(i).getChildrens().get(c).getChildrens().size(); d++) {//添加该城市所有地区数据
                        String AreaName = provinces.get(i).getChildrens().get(c).getChildrens().get(d).getName();
                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            newCities.add(cityList);
            newAreas.add(province_AreaList);
        }
        // The swap and the picker creation happen together on the main thread, so the picker is
        // built with the newly parsed lists.
        handler.post(() -> {
            cities = newCities;
            areas = newAreas;
            showCityPickerAfterLoad(context, listener);
        });
    }

    /**
     * Converts each array element to its JSON text and maps it to a JsonBean with Gson. Any
     * exception, such as malformed or null input, is printed, and the beans parsed so far are
     * returned, which may be an empty list.
     */
    public ArrayList<JsonBean> parseJsonBeans(String json) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * Seeds the seek bar from the caller's progress. Unlike the engine-start dialog, confirming
     * only reports the value and stores nothing.
     */
    public void showBleLevelDialog(Context context, ValueListener listener, int progress) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ble_level, null);
        TextView tv_ok = contentView.findViewById(R.id.queding);
        ImageView iv_delete = contentView.findViewById(R.id.delete);
        BubbleSeekBar sbStartTime = contentView.findViewById(R.id.sb_start_time);
        sbStartTime.setProgress(progress);

        tv_ok.setOnClickListener((View v) -> {
            onBleLevelConfirm(listener, sbStartTime, v);
        });
        iv_delete.setOnClickListener((View v) -> {
            onBleLevelCancel(v);
        });

        dialog = new CommonDialog.Builder(context)
                .setView(contentView)
                .setSize(WRAP_CONTENT, WRAP_CONTENT)
                .setCancelable(true)
                .show();
        // Sets the dim behind the shown dialog window to 0.3.
        dialog.getWindow().setDimAmount(0.3f);
    }

    private void onBleLevelConfirm(ValueListener listener, BubbleSeekBar sbStartTime, View view) {
        dialog.cancel();
        listener.onValue(sbStartTime.getProgress() + "");
    }

    private void onBleLevelCancel(View view) {
        dialog.cancel();
    }

    public void showCityDialog(Context context, ValueListener.AddressListener listener) {
        loadCitiesAsync(context, listener);
    }

    /**
     * With sex 1 the buttons read 男/女, and with 2 they read 是/否; any other value keeps the
     * layout's own texts. The value reported is the tapped button's trimmed text, not a numeric
     * code.
     */
    public void showSexDialog(Context context, int sex, ValueListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_sex, null);
        TextView tvMan = contentView.findViewById(R.id.man);
        TextView tvWuMan = contentView.findViewById(R.id.wuman);
        switch (sex) {
            case 1:
                tvMan.setText("男");
                tvWuMan.setText("女");
                break;
            case 2:
                tvMan.setText("是");
                tvWuMan.setText("否");
                break;
        }

        TextView tvCancel = contentView.findViewById(R.id.cancle);
        tvMan.setOnClickListener((View v) -> {
            onSexMaleSelected(listener, tvMan, v);
        }); // 点击后自动消失
        tvWuMan.setOnClickListener((View v) -> {
            onSexFemaleSelected(listener, tvWuMan, v);
        });
        tvCancel.setOnClickListener((View v) -> {
            onSexDialogCancel(v);
        });

        dialog = new CommonDialog.Builder(context)
                .setView(contentView)
                .setSize(WRAP_CONTENT, WRAP_CONTENT)
                .setCancelable(true)
                .setFromBottom(false)
                .show();
        dialog.getWindow().setDimAmount(0.3f);
    }

    private void onSexMaleSelected(ValueListener listener, TextView tvMan, View view) {
        // The listener runs before the dialog is cancelled.
        listener.onValue(tvMan.getText().toString().trim());
        dialog.cancel();
    }

    private void onSexFemaleSelected(ValueListener listener, TextView tvWuMan, View view) {
        listener.onValue(tvWuMan.getText().toString().trim());
        dialog.cancel();
    }

    private void onSexDialogCancel(View view) {
        dialog.cancel();
    }

    public void showEngineStartTimeDialog(Context context, ValueListener listener) {
        // The car-19 check chooses both the layout and the default seek-bar value (15 rather than
        // 10). Only the car-19 layout gets the car number view and the extra cancel button wiring.
        int resId = CarType.isCar19() ? R.layout.dialog_start_time19 : R.layout.dialog_start_time;
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        if (CarType.isCar19()) {
            CarNumberView car_number = contentView.findViewById(R.id.car_number);
            car_number.setTextSize(18);
            car_number.setValueForCar(AppDataManager.getInstance().getCurrentCar());
            contentView.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> {
                onStartTimeDialogCancel(v);
            }); // 取消
        }
        TextView tv_ok = contentView.findViewById(R.id.queding);
        ImageView iv_delete = contentView.findViewById(R.id.delete);
        BubbleSeekBar sbStartTime = contentView.findViewById(R.id.sb_start_time);
        // Restores the value saved by onEngineStartTimeConfirm, falling back to the per-car
        // default on first use.
        sbStartTime.setProgress(SPUtils.getInstance().getInt("key_engine_start_time", CarType.isCar19() ? 15 : 10));

        tv_ok.setOnClickListener((View v) -> {
            onEngineStartTimeConfirm(sbStartTime, listener, v);
        });
        iv_delete.setOnClickListener((View v) -> {
            onEngineStartTimeCancel(v);
        });

        dialog = new CommonDialog.Builder(context)
                .setView(contentView)
                .setSize(WRAP_CONTENT, WRAP_CONTENT)
                .setCancelable(true)
                .show();
        dialog.getWindow().setDimAmount(0.3f);
    }

    private void onStartTimeDialogCancel(View view) {
        // Guards the case where this handler fires before any dialog has been assigned.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * @param listener 确定按钮
     * @param layoutId 显示哪些时间列
     * @param timeType 时间格式
     * @param date     日期
     */
    public void showTimePicker(Context context, ValueListener listener, boolean[] layoutId, int timeType, Calendar date) {
        // The boolean array selects which date/time columns the picker shows, and the labels are
        // blanked. A null date starts the picker at the current time. The confirmed Date is
        // formatted through AppInfo.formatTime with timeType.
        TimePickerView pvTime = new TimePickerBuilder(context, (date1, v) -> {
            listener.onValue(AppInfo.formatTime(date1.getTime(), timeType));
        }).setType(layoutId).setLabel("", "", "", "", "", "")
                .setCancelColor(Color.parseColor("#a5a5a5"))
                .setDate(date == null ? Calendar.getInstance() : date)
                .setSubmitColor(Color.parseColor("#000000")).setGravity(Gravity.CENTER).build();
        pvTime.show();
    }

    /**
     * @param context  activity
     * @param timeType 标题
     * @param listener 返回数据
     */
    public void showBusinessTimeDialog(Context context, String timeType, BusinessTimeListener listener) {
        // Only the exact start title resets the counter, so every new start/end pair begins from
        // 0. The end-title picker opened from onBusinessTimePicked keeps the count at 1.
        if (timeType.equals("营业开始时间")) {
            clickCount = 0;
        }
        ArrayList<String> hours = new ArrayList<>();
        ArrayList<String> minutes = new ArrayList<>();
        // Builds hours "00"–"23" and minutes "00"–"59".
        for (int i = 0; i <= 23; i++) {
            hours.add(padTwoDigits(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(padTwoDigits(i));
        }
        int firstColor = 0xfffb2c3c;
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            onBusinessTimePicked(listener, hours, minutes, context, options1, option2, options3, v);
        });
        optionsPickerBuilder.setOutSideCancelable(true) //点击外部消失
                .setDividerColor(firstColor) //设置分割线的颜色
                .setSubmitColor(firstColor) //确定按钮文字颜色
                .setCancelColor(firstColor) //取消按钮文字颜色
                .setLineSpacingMultiplier(2.2f) //设置行间距倍数
                .setTitleSize(15) //标题文字大小
                .setContentTextSize(15)    //设置选项的文字大小
                .setLabels(":", "", "") // 设置各列标签
                .setTitleText(timeType);
        OptionsPickerView<String> optionPicker = optionsPickerBuilder.build();
        // Two independent wheels (hours, minutes) are set, and the null third list leaves no third
        // wheel.
        optionPicker.setNPicker(hours, minutes, null);
        optionPicker.show();
    }

    /**
     * Affects only the dialog stored in the field; pickers opened by this class are not tracked
     * here.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
