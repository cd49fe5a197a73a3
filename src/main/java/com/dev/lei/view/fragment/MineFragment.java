/*
 * A tab screen that shows the signed-in user's name, avatar and current car plate, and a list of
 * rows that each open another screen, a popup or a share action. initView finds every view, wires
 * the click handlers and two switches, then runs a series of CarType checks that decide which rows
 * and header layout are visible. The temperature switch and the air switch each save their state
 * and post an EventBus event when toggled. onResume fetches user info to fill the name and avatar
 * views, writes the current plate, and reports page start and end to MobclickAgent.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.PopupHelper;
import com.dev.lei.operate.ShareHelper;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.BalanceActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.ChangePasswordActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.UserInfoActivity;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.CallPhonePopup;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment {
    private TextView name;
    private TextView name2;
    private PopupHelper tipDialog;
    private CircleImageView userIcon;
    private TextView carNumber;
    private CircleImageView avatar;
    private TextView carNumberDesc;
    private TextView userName;
    private TextView userNameDesc;
    private TextView userCenter;
    private RelativeLayout userHeadLayout;
    private RelativeLayout typeLayout;
    /**
     * Created on the first tap of the phone row and reused for every later tap.
     */
    private CallPhonePopup airPopup;

    /**
     * The isShown check means a second tap while the popup is open does nothing, so it is never
     * shown twice on top of itself.
     */
    private void showPhonePopup(View mainView){
        if (airPopup==null) {
            airPopup = new CallPhonePopup();
        }
        if (airPopup.isShown())return;
        airPopup.show(mainView);
    }
    private void onShareClick(View view) {
        showShare();
    }
    private void onHelpClick(View view){
        HtmlActivity2.start(getString(R.string.help_document), ApiConfig.getFaqUrl());
    }
    /**
     * Moves userIcon to the right edge of its parent with a top margin of h100 and a right margin
     * of w30. The cast needs userIcon to sit inside a RelativeLayout; any other parent makes it
     * throw ClassCastException.
     */
    private void layoutAvatarEnd(){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userIcon.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.setMargins(0, (int) getResources().getDimension(R.dimen.h100), (int) getResources().getDimension(R.dimen.w30), 0);
        userIcon.setLayoutParams(lp);
    }
    /**
     * Runs a second after the avatar load starts. The fragment may have been removed by then,
     * which is why isAdded and the null check come first.
     */
    private void refreshAvatar() {
        if (isAdded() && userIcon != null) {
            userIcon.invalidate();
        }
    }
    private void showShare() {
        new ShareHelper().shareFromServer(getActivity());
    }
    /**
     * 余额
     */
    private void onBalanceClick(View view) {
        openBalance();
    }
    public void openBalance(){
        BalanceActivity.start();
    }
    /**
     * 优惠券
     */
    private void onCouponClick(View view) {
        openCoupon();
    }
    public void openCoupon(){

    }
    /**
     * 钱包
     */
    private void onWalletClick(View view) {
        openWallet();
    }
    public void openWallet(){

    }
    /**
     * It is private and never assigned in this class, so it stays false and initView always hides
     * rl_wallet.
     */
    private boolean walletEnabled=false;

    /**
     * Needs a non-empty list, because list.get(0) throws on an empty one; only the first entry is
     * used. The same nickname goes into name, name2 and userName, and the same avatar URL into
     * both image views.
     */
    private void onUserInfoLoaded(List<UserInfoBean> list) {
        // The callback can arrive after the fragment is detached, and then the views must not be
        // touched.
        if (isAdded()) {
            UserInfoBean bean = list.get(0);
            name.setText(bean.getNickname());
            name2.setText(bean.getNickname());
            userName.setText(bean.getNickname());
            GlideUtil.loadNoPlace(bean.getAvatar(), userIcon);
            GlideUtil.loadNoPlace(bean.getAvatar(), avatar);
            // Schedules a redraw of userIcon 1000 ms later through refreshAvatar.
            userIcon.postDelayed(this::refreshAvatar, 1000);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    /**
     * The visibility blocks below run in order, and a later block overrides an earlier one for the
     * same row. For example, with isCar30 the about row is not touched at the 238 block, but the
     * last block still sets it GONE.
     */
    @Override
    protected void initView(View view) {
        Label51 carManagerLabel = findView(R.id.l_car_manager);
        Label51 commonSetLabel = findView(R.id.l_common_set);
        Label51 msgLabel = findView(R.id.l_msg);
        Label51 phoneLabel = findView(R.id.l_phone);
        Label51 feedbackLabel = findView(R.id.l_feedback);
        Label51 aboutLabel = findView(R.id.l_about);
        Label51 passwordLabel = findView(R.id.l_password);
        Label51 shareLabel = findView(R.id.l_share);
        Label51 helpLabel = findView(R.id.l_help);
        Label51 tempLabel = findView(R.id.l_temp);
        Label51 airLabel = findView(R.id.l_air);

        carNumber = findView(R.id.tv_car_number);
        avatar = findView(R.id.avatar);
        name2 = findView(R.id.tv_name2);
        carNumberDesc = findView(R.id.tv_car_number_desc);
        userName = findView(R.id.tv_user_name);
        userNameDesc = findView(R.id.tv_user_name_desc);
        userCenter = findView(R.id.tv_user_center);
        userIcon = findView(R.id.iv_user_icon);
        name = findView(R.id.tv_name);
        typeLayout = findView(R.id.rl_type2);
        userHeadLayout = findView(R.id.rl_user_head);

        SwitchButton sbTemp = tempLabel.getSwitch();
        // This restores the saved value, default false, without firing a listener. The listener is
        // attached only afterwards, so restoring does not post an event or rewrite the preference.
        sbTemp.setCheckedImmediatelyNoEvent(SPUtils.getInstance().getBoolean("key_show_temp", false));
        // Each toggle first broadcasts ShowTempEvent, then persists the new value under
        // "key_show_temp".
        sbTemp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ShowTempEvent(isChecked));
            SPUtils.getInstance().put("key_show_temp", isChecked);
        });

        SwitchButton sbAir = airLabel.getSwitch();
        // Same pattern as the temperature switch, but the value is stored in and read from
        // AppDataManager.
        sbAir.setCheckedImmediatelyNoEvent(AppDataManager.getInstance().isMoreFuncAir());
        sbAir.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ShowAirFunctionEvent(isChecked));
            AppDataManager.getInstance().setMoreFuncAir(isChecked);
        });

        carManagerLabel.setOnClickListener(v -> CarManagerActivity.start(null));
        commonSetLabel.setOnClickListener(v -> SettingActivity.start());
        phoneLabel.setOnClickListener(v-> showPhonePopup(v));
        passwordLabel.setOnClickListener(v -> ActivityUtils.startActivity(ChangePasswordActivity.class));
        feedbackLabel.setOnClickListener(v -> FeedbackActivity.start(false));
        shareLabel.setOnClickListener(v -> onShareClick(v));
        helpLabel.setOnClickListener(v -> onHelpClick(v));
        aboutLabel.setOnClickListener(v -> AboutActivity.start());
        findView(R.id.rl_user_head).setOnClickListener(v -> UserInfoActivity.start());
        typeLayout.setOnClickListener(v -> UserInfoActivity.start());
        findView(R.id.ll_balance).setOnClickListener(v -> onBalanceClick(v));
        findView(R.id.ll_coupon).setOnClickListener(v -> onCouponClick(v));
        findView(R.id.ll_wallet).setOnClickListener(v -> onWalletClick(v));
        // Car types 24, 28, 29, 30, 4, 8, 13 and 18 open MessageNewActivity. Every other type
        // opens MessageActivity for the current car with the constant 2, and the tap does nothing
        // when there is no current car.
        msgLabel.setOnClickListener(v->{
            if ((CarType.isCar24() || CarType.isCar28() || CarType.isCar29() || CarType.isCar30() || CarType.isCar4() || CarType.isCar8() ||CarType.isCar13() ||CarType.isCar18())){
                MessageNewActivity.start();
            }else{
                CarInfoBean info = AppDataManager.getInstance().getCurrentCar();
                if (info != null) {
                    MessageActivity.start(info.getCarId(), info.getPlateNo(), 2);
                }
            }
        });

        // Car types 4 and 8 show six rows; type 8 also shows the help row.
        if (CarType.isCar4() || CarType.isCar8()){
            showItems(carManagerLabel, commonSetLabel, phoneLabel, feedbackLabel, aboutLabel, shareLabel);
            if (CarType.isCar8()){
                showItems(helpLabel);
            }
        }

        if(!walletEnabled){
            findView(R.id.rl_wallet).setVisibility(View.GONE);
        }

        // The 17 and 20 blocks are the same except for two rows: 17 shows about and hides phone,
        // 20 does the reverse. name becomes INVISIBLE, not GONE, so it still takes up its space in
        // the layout.
        if (CarType.isCar17()) {
            layoutAvatarEnd();
            carNumber.setVisibility(View.VISIBLE);
            carNumberDesc.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userNameDesc.setVisibility(View.VISIBLE);
            userCenter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            msgLabel.setVisibility(View.VISIBLE);
            aboutLabel.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.GONE);
        }

        if (CarType.isCar20()) {
            layoutAvatarEnd();
            carNumber.setVisibility(View.VISIBLE);
            carNumberDesc.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userNameDesc.setVisibility(View.VISIBLE);
            userCenter.setVisibility(View.VISIBLE);
            name.setVisibility(View.INVISIBLE);
            msgLabel.setVisibility(View.VISIBLE);
            aboutLabel.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.VISIBLE);
        }
        // Types 24 and 30 both get the message and temperature rows; only 30 adds the air row.
        if (CarType.isCar24() || CarType.isCar30()) {
            msgLabel.setVisibility(View.VISIBLE);
            tempLabel.setVisibility(View.VISIBLE);
            if (CarType.isCar30()){
                airLabel.setVisibility(View.VISIBLE);
            }
        }
        if (CarType.isCar25() ){
            aboutLabel.setVisibility(View.VISIBLE);
            passwordLabel.setVisibility(View.VISIBLE);
        }
        // For type 26 the help row is made visible here. The hideItems call further down only
        // calls hideIcon, so it does not undo this visibility.
        if (CarType.isCar26()){
            aboutLabel.setVisibility(View.GONE);
            helpLabel.setVisibility(View.VISIBLE);
        }
        // Swaps the user head block for rl_type2. Both layouts open UserInfoActivity, so tapping
        // either one leads to the same place.
        if (CarType.isCar29()){
            showType2Layout();
        }
        if (CarType.isCar26()){
            hideItems(carManagerLabel, commonSetLabel, msgLabel, phoneLabel,feedbackLabel,passwordLabel,shareLabel,helpLabel,tempLabel);
        }
        if (CarType.isCar27() || CarType.isCar28() || CarType.isCar29()){
            showItems(carManagerLabel, commonSetLabel, msgLabel, phoneLabel, aboutLabel,passwordLabel,feedbackLabel,shareLabel);
        }
        // Runs last, so types 30 and 31 end with the about row GONE whatever the earlier blocks
        // set.
        if (CarType.isCar30() || CarType.isCar31() ){
            aboutLabel.setVisibility(View.GONE);
        }
    }

    private void showItems(Label51... items) {
        for (Label51 item : items) {
            item.setVisibility(View.VISIBLE);
        }
    }
    private void showType2Layout(){
        typeLayout.setVisibility(View.VISIBLE);
        userHeadLayout.setVisibility(View.GONE);
    }

    /**
     * Each row stays in the layout; only hideIcon is called on it, and its visibility is left
     * alone.
     */
    private void hideItems(Label51... items) {
        for (Label51 item : items) {
            item.hideIcon();
        }
    }

    /**
     * ClickControl.isFastClick drops quick repeat taps. The PopupHelper is built lazily from the
     * host activity and then reused.
     */
    public void showTipDialog(){
        if (ClickControl.isFastClick())return;
        if (tipDialog==null){
            tipDialog = new PopupHelper(getActivity());
        }
        tipDialog.showHelpPhones();
    }
    /**
     * Passes the phone permission hint string to the OperateDialogs dialog.
     */
    void requestPhonePermission() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.hint_permission_phone);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * The true argument is passed straight through to getUserInfo. Errors are ignored, so the
     * views keep what they last showed. carNumber must already have been found in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppDataManager.getInstance().getUserInfo(new ResultCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> result, String desc) {
                onUserInfoLoaded(result);
            }

            @Override
            public void onError(int code, String desc, Throwable tr) {

            }
        }, true);
        MobclickAgent.onPageStart(pageName);
        CarInfoBean info = AppDataManager.getInstance().getCurrentCar();
        // An empty string is written when there is no current car, so an old plate does not stay
        // on screen.
        carNumber.setText(info == null ? "" : info.getPlateNo());
    }

    /**
     * The simple class name is the page key sent to MobclickAgent in onResume and onPause.
     */
    private String pageName = getClass().getSimpleName();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
