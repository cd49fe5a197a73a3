/*
 * Shows buttons for window, left and right door, and engine-stop commands for the current car.
 * Each button opens a confirmation dialog, and only its confirm button sends the matching
 * ApiClient request. The outcome is shown as a toast. The four door buttons are shown only when
 * the cached car details say the car has auto doors. onResume fetches those details when none are
 * cached yet and then updates the door views.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.utils.AppDataManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

// 车门车窗
public class WindowFragment extends BaseFragment {

    /**
     * Public and mutable, so the title returned by getTitleResId can be changed from outside after
     * construction.
     */
    public int titleResId = R.string.title_ty;
    private TextView openWindowText;
    private TextView closeWindowText;
    private TextView openLeftText;
    private TextView openRightText;
    private TextView closeLeftText;
    private TextView closeRightText;
    private TextView engineStopText;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        // Binds every view that initEvents and updateAutoDoorViews use, so it must run before
        // either of them.
        closeWindowText = findView(R.id.tv_close_window);
        openWindowText = findView(R.id.tv_open_window);
        openLeftText = findView(R.id.tv_open_left);
        closeLeftText = findView(R.id.tv_close_left);
        engineStopText = findView(R.id.tv_engine_stop);
        openRightText = findView(R.id.tv_open_right);
        closeRightText = findView(R.id.tv_close_right);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tire_pressure;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }
    /**
     * The dialog only has a confirm button; dismissing it sends nothing. The same pattern is used
     * for every command below.
     */
    private void showOpenWindowConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openWindow(dialog, which)).create().show();
    }

    /**
     * Sends setCarLeftAutoDoor with false for the current car. A success toasts the server
     * message. A failure toasts the message with the code appended, so "fail" with code 500 shows
     * "fail500".
     */
    private void closeLeft(DialogInterface dialog, int which) {
        ApiClient.getInstance().setCarLeftAutoDoor(AppDataManager.getCurrentCarId(),false, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }
    private void showCloseLeftConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> closeLeft(dialog, which)).create().show();
    }
    /**
     * Same request as closeLeft but with true, sent once the open-left dialog is confirmed.
     */
    private void openLeft(DialogInterface dialog, int which) {
        ApiClient.getInstance().setCarLeftAutoDoor(AppDataManager.getCurrentCarId(),true, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }
    private void showOpenLeftConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openLeft(dialog, which)).create().show();
    }

    /**
     * Sends setCarRightAutoDoor with false for the current car. The result is only toasted.
     */
    private void closeRight(DialogInterface dialog, int which) {
        ApiClient.getInstance().setCarRightAutoDoor(AppDataManager.getCurrentCarId(),false, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }
    private void showCloseRightConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> closeRight(dialog, which)).create().show();
    }

    /**
     * Requests upWindowCar for the current car. The returned data is ignored and only the
     * message is toasted.
     */
    private void closeWindow(DialogInterface dialog, int which) {
        ApiClient.getInstance().upWindowCar(AppDataManager.getCurrentCarId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }
    private void showCloseWindowConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> closeWindow(dialog, which)).create().show();
    }

    /**
     * Sends setCarRightAutoDoor with true for the current car. On failure the code is appended to the
     * message.
     */
    private void openRight(DialogInterface dialog, int which) {
        ApiClient.getInstance().setCarRightAutoDoor(AppDataManager.getCurrentCarId(),true, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }
    private void showOpenRightConfirm(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openRight(dialog, which)).create().show();
    }

    /**
     * Requests stopCar for the current car. The payload is dropped and only the message or
     * message+code is toasted.
     */
    private void stopEngine(DialogInterface dialog, int which) {
        ApiClient.getInstance().stopCar(AppDataManager.getCurrentCarId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }

    private void showEngineStopConfirm(View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> stopEngine(dialog, which)).create().show();
    }

    /**
     * Requests downWindowCar for the current car. Only the toast shows the outcome.
     */
    private void openWindow(DialogInterface dialog, int which){
        ApiClient.getInstance().downWindowCar(AppDataManager.getCurrentCarId(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showLong(msg+code);
            }
        });
    }

    @Override
    protected void initEvents() {
        // Each button opens only a confirmation dialog; no request goes out until that dialog is
        // confirmed.
        closeWindowText.setOnClickListener(view -> {
            showCloseWindowConfirm(view);
        });

        openWindowText.setOnClickListener(view -> {
            showOpenWindowConfirm(view);
        });
        closeLeftText.setOnClickListener(view -> {
            showCloseLeftConfirm(view);
        });
        openLeftText.setOnClickListener(view -> {
            showOpenLeftConfirm(view);
        });
        closeRightText.setOnClickListener(view -> {
            showCloseRightConfirm(view);
        });
        openRightText.setOnClickListener(view -> {
            showOpenRightConfirm(view);
        });


        engineStopText.setOnClickListener(view -> {
            showEngineStopConfirm(view);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same logTag.
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);

        // A request is made only when a current car exists and no details are cached. Otherwise
        // nothing is fetched and the door views are not touched here.
        CarDetailsBean carDetails = AppDataManager.getInstance().getCarDetails();
        CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
        if (carInfo != null && carDetails == null) {
            // The callback can arrive after the user has left this screen, which is why
            // updateAutoDoorViews checks isAdded first.
            ApiClient.getInstance().getCarDetailsList(carInfo.getCarId(), new ResultCallback<List<CarDetailsBean>>() {
                @Override
                public void onSuccess(List<CarDetailsBean> beans, String msg) {
                    // Only the first entry is cached; an empty list caches nothing, so the details
                    // stay null.
                    if (!beans.isEmpty()) {
                        AppDataManager.getInstance().setCarDetails(beans.get(0));
                    }
                    // Runs even when the list was empty; the details then stay null and the door
                    // buttons are hidden.
                    updateAutoDoorViews();
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                }
            });
        }
    }

    /**
     * Shows the four door buttons only when the cached details are non-null and report auto doors.
     * Otherwise all four are set to GONE. The isAdded guard skips the update once the fragment is
     * no longer attached.
     */
    private void updateAutoDoorViews() {
        if (!isAdded()){
            return;
        }
        CarDetailsBean carDetails = AppDataManager.getInstance().getCarDetails();
        if (carDetails != null && carDetails.isAutoDoor()){
            openLeftText.setVisibility(View.VISIBLE);
            closeLeftText.setVisibility(View.VISIBLE);
            openRightText.setVisibility(View.VISIBLE);
            closeRightText.setVisibility(View.VISIBLE);
        }else {
            openLeftText.setVisibility(View.GONE);
            closeLeftText.setVisibility(View.GONE);
            openRightText.setVisibility(View.GONE);
            closeRightText.setVisibility(View.GONE);
        }
    }

}
