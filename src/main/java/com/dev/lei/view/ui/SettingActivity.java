/*
 * Builds the settings screen: it looks up a fixed set of labels from the layout, shows or hides
 * each one according to the current CarType checks, and sends clicks to other screens, a
 * start-time picker dialog, or logout. Visibility is set in two places: initView handles the
 * login-dependent logout text and the labels shown for certain car types, and initListener hides
 * or restyles labels for other car types. The two steps can touch the same view, so changes to a
 * car type's layout need both methods checked together. onResume and onPause report the page to
 * Umeng analytics.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {
    TitleBar titleBar;
    TextView loginOutText;
    private Label51 accountSecureLabel;
    private Label51 soundLabel;
    private Label51 appLabel;
    private Label51 paramLabel;
    private Label51 startTimeLabel;
    private Label51 aboutLabel;
    private Label51 pushChannelLabel;

    private void onStartTimeClick(View view) {
        // The chosen start time is not handled here
        CityPickerDialogs.getInstance().showEngineStartTimeDialog(this, time -> {
        });

    }

    /**
     * The access token is read when the logout text is clicked, so getUser() must return a user at
     * that point. Whatever the server returns, the callback ends in the same local AppDataManager
     * logout.
     */
    private void logout(View view) {
        // Local logout happens whether or not the server call succeeds
        ApiClient.getInstance().logout(AppDataManager.getInstance().getUser().getAccess_token(), false, new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object result, String msg) {
                AppDataManager.getInstance().logout();
            }

            @Override
            public void onError(int errCode, String msg, Throwable e) {
                AppDataManager.getInstance().logout();
            }
        });
    }

    /**
     * The Intent is built from the top activity, so callers need no Context of their own.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), SettingActivity.class));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        loginOutText = findView(R.id.tv_login_out);
        accountSecureLabel = findView(R.id.label_account_secure);
        soundLabel = findView(R.id.label_sound);
        appLabel = findView(R.id.label_app);
        paramLabel = findView(R.id.label_param);
        startTimeLabel = findView(R.id.label_start_time);
        aboutLabel = findView(R.id.label_about);
        pushChannelLabel = findView(R.id.label_push_channel);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_set),
                true, null);
        // This is evaluated once when the views are set up. If the login state changes while this
        // screen is open, the logout text is not updated.
        loginOutText.setVisibility(AppDataManager.getInstance().getUser().isLogin() ? View.VISIBLE : View.GONE);

        // Only these four car types show the app-function entry; this method never hides it.
        if(CarType.isCar8() || CarType.isCar4() || CarType.isCar26() || CarType.isCar15()){
            appLabel.setVisibility(View.VISIBLE);
        }

        // The start-time entry, whose click opens the engine start-time dialog, is shown only for
        // Car17.
        if (CarType.isCar17()) {
            startTimeLabel.setVisibility(View.VISIBLE);
        }

        // For Car30 the about entry is shown here, while initListener hides its parameter entry.
        if (CarType.isCar30() || CarType.isCar31()) {
            aboutLabel.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        accountSecureLabel.setOnClickListener(v -> {
            SetAccountSecureActivity.start();
        });

        soundLabel.setOnClickListener(v -> {
            SoundActivity.start();
        });

        aboutLabel.setOnClickListener(v -> {
            AboutActivity.start();
        });

        paramLabel.setOnClickListener(v -> {
            SetParamActivity.launch();
        });

        appLabel.setOnClickListener(v -> {
            AppFuncActivity.start();
        });

        startTimeLabel.setOnClickListener(this::onStartTimeClick);

        pushChannelLabel.setOnClickListener(v->{
            PushChannelActivity.start();
        });

        loginOutText.setOnClickListener(this::logout);

        // For Car19 this hides the logout text even when the user is logged in. It overrides the
        // login-based visibility set in initView.
        if (CarType.isCar19()) {
            loginOutText.setVisibility(View.GONE);
            aboutLabel.setVisibility(View.GONE);
            paramLabel.setVisibility(View.GONE);
        }

        // Car17 and Car21 keep the logout text, but in white, and lose the about entry.
        if (CarType.isCar17() || CarType.isCar21()) {
            aboutLabel.setVisibility(View.GONE);
            loginOutText.setTextColor(getResources().getColor(R.color.white));
        }

        if (CarType.isCar24() || CarType.isCar30()) {
            paramLabel.setVisibility(View.GONE);
        }

        if (CarType.isCar25()) {
            aboutLabel.setVisibility(View.GONE);
            paramLabel.setVisibility(View.GONE);
        }

        // Car26 forces the about entry visible. It also strips the icons from every listed label.
        // The push-channel label is not in that list, so it keeps its icon.
        if (CarType.isCar26()) {
            aboutLabel.setVisibility(View.VISIBLE);
            Label51.hideIcons(aboutLabel, accountSecureLabel, appLabel, paramLabel, soundLabel, startTimeLabel);
        }
    }

    /**
     * The page-end call here pairs with the page-start call in onResume, so Umeng can measure time
     * on this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
