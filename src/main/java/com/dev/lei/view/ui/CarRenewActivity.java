/*
 * Shows the renewal packages and payment channels for one car and carries a purchase through to a
 * confirmed result. Loading goes through the presenter: initData asks for pay items, showPayItems
 * builds the two selectable lists, and the confirm click creates an order whose order string comes
 * back in showOrderStrings. From there Alipay runs on a worker thread and reports back through
 * payHandler. WeChat reports through a WxPayFinishBean event or, for the web-page flow, through
 * the waitingForWxPay flag checked in onResume. Every path ends in loadOrderResults, and a
 * successful trade reloads the pay items.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.contract.PayContract;
import com.dev.lei.presenter.PayPresenterImpl;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.mode.bean.WXPaymentBean;
import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.Logger;
import com.dev.lei.view.adapter.PayItemAdapter;
import com.dev.lei.view.adapter.PayTypeAdapter;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarRenewActivity extends BaseActivity implements PayContract.PayView {

    @BindView(R.id.tvpalteNo)
    TextView tvPlateNo;
    @BindView(R.id.dateTimeout)
    TextView dateTimeout;
    /**
     * Car id from the "key_intent" extra; it is sent with every loadPayItems and createOrder call.
     */
    private String carId = "";

    @BindView(R.id.error_page)
    ErrorPager error_page;

    @BindView(R.id.rv_pay_item)
    RecyclerView rv_pay_item;
    @BindView(R.id.rv_pay_type)
    RecyclerView rv_pay_type;

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    private PayItemAdapter payItemAdapter;

    private PayTypeAdapter payTypeAdapter;

    private PayContract.PayPresenter presenter;

    /**
     * Last order created, kept so the payment callbacks can query its result by order number; it
     * stays null until showOrderStrings runs.
     */
    private OrderStringBean orderString;

    /**
     * Set when the web-page WeChat flow is launched, so the next onResume treats the return to
     * this screen as a finished payment.
     */
    private boolean waitingForWxPay = false;

    /**
     * Receives Alipay results posted from the worker thread; it is created with the activity on
     * the main thread, so handleMessage runs there and may touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Map<String, String> resultInfo = (Map<String, String>) msg.obj;

                    String resultStatus = resultInfo.get("resultStatus");
                    // Only "9000" leads to a server-side result query; the loading dialog stays up
                    // until showOrderResults or onResultFailure closes it.
                    if ("9000".equals(resultStatus)) {
                        presenter.loadOrderResults(orderString.getOrderNo());//查询支付结果
                    } else if ("6001".equals(resultStatus)) {
                        // 用户中途取消
                        dismissLoadingDialog();
                    } else {
                        // Any other status is shown raw in the toast.
                        showToast("支付失败:" + resultStatus);
                        dismissLoadingDialog();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Finds the car by id among the user's cars and reports whether its service expired more than
     * 90 days ago. It returns false when there is no car list, no match, no GPS data on the match,
     * or an expiry time that fails to parse.
     */
    private boolean isCarLongOverdue(String nowCarId) {
        List<CarInfoBean> cars = AppDataManager.getInstance().getUser().getAllCar();
        CarInfoBean carInfo = null;
        if (cars != null) {
            for (CarInfoBean car : cars) {
                if (car.getCarId().equals(nowCarId)) {
                    carInfo = car;
                    break;
                }
            }
        }
        if (carInfo != null && carInfo.getGps() != null) {
            // ":00" is appended to the stored expiry time before it is parsed by
            // TimeUtils.getParseDateTime.
            String expireTime = carInfo.getServiceExpireTime() + ":00";
            Date dt2 = TimeUtils.getParseDateTime(expireTime);

            if (dt2 != null) {
                long l = System.currentTimeMillis() - dt2.getTime();
                // The 90L keeps the product in long arithmetic: 90*24*60*60*1000 = 7,776,000,000
                // ms, which would overflow an int.
                return l > 90L * 24 * 60 * 60 * 1000;
            }

        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        TextView tvServiceTime = findView(R.id.tv_service_time);
        if (CarType.isCar20()) {
            tvServiceTime.setText(getString(R.string.fuwujiezhiTime) + "  A套餐");
        }
    }

    @Override
    protected void initData() {

        TitleBarUtil.setTitleBar(title_bar, getString(R.string.pay_online), true, null);

        // presenter is only assigned through attachView, so loadPayItems below depends on it
        // being set by this point.
        new PayPresenterImpl(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setSmoothScrollbarEnabled(true);
        rv_pay_item.setLayoutManager(layoutManager);
        rv_pay_type.setLayoutManager(layoutManager1);
        // This may be null if the extra was not supplied; it is passed on as is.
        carId = getIntent().getStringExtra("key_intent");
        if (CarType.isCar17()) {
            tvPlateNo.setBackgroundResource(R.drawable.shape_oval_6d6d6d);
            dateTimeout.setTextColor(0xFF00C3DC);
        }
        // First load; the result arrives in showPayItems or onPayFailure.
        presenter.loadPayItems(carId);
        // The retry hint on the error page reloads the same car's items.
        error_page.setHintClickListener(this::reloadPage);

    }

    @Override
    protected void initListener() {
        // Fills the @BindView fields; until this runs they are null.
        ButterKnife.bind(this);

        // Registration lets onGetShowInfo receive WxPayFinishBean events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A finished WeChat payment triggers the result query for the order saved in showOrderStrings;
     * otherwise only the loading dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetShowInfo(WxPayFinishBean eventBean) {
        if (eventBean.isFinish()) {
            presenter.loadOrderResults(orderString.getOrderNo());
        } else {
            dismissLoadingDialog();
        }
    }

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

        if (waitingForWxPay) {
            // The check is delayed 200 ms on the plate view's message queue. handleWxPayReturned
            // then clears the flag so later resumes don't query again.
            tvPlateNo.postDelayed(this::handleWxPayReturned, 200);
        }
    }

    private void reloadPage(View view) {
        presenter.loadPayItems(carId);
    }

    /**
     * Builds a finished event by hand so the web-page flow goes through the same result query as
     * the SDK flow.
     */
    private void handleWxPayReturned() {
        WxPayFinishBean eventBean = new WxPayFinishBean();
        eventBean.setFinish(true);
        onGetShowInfo(eventBean);
        waitingForWxPay = false;
    }

    /**
     * id becomes carId for the order; id2 is the car id used only for the overdue and online check
     * on confirm.
     */
    public static void start2(String id, String id2) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarRenewActivity.class);
        intent.putExtra("key_intent", id);
        intent.putExtra("key_intent_2", id2);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onPayFailure(String msg) {
        error_page.showRetryHint(msg).show();
    }

    @Override
    public void showOrderStrings(List<OrderStringBean> data) {
        // Only the first order string is used; it is also stored in orderString for the later
        // result query.
        OrderStringBean orderStringBean = data.get(0);
        orderString = data.get(0);
        dismissLoadingDialog();
        showLoadingText("正在支付中");
        // Payment id 1 goes to Alipay and 2 to WeChat; any other id leaves the loading text shown
        // with no payment started.
        if (payTypeAdapter.getSelectedItem().getPaymentId() == 1) {
            //支付宝
            startAliPay(orderStringBean.getOrderString());

        }
        if (payTypeAdapter.getSelectedItem().getPaymentId() == 2) {
            //微信
            String paymentUrl = orderStringBean.getPaymentUrl();
            // An empty payment URL means the order string holds JSON for the WeChat SDK. Otherwise
            // the URL is opened in JSWxPayActivity and the outcome is picked up in onResume.
            if (StringUtils.isEmpty(paymentUrl)) {
                WXPaymentBean wxPaymentBean = new Gson().fromJson(orderStringBean.getOrderString(), WXPaymentBean.class);
                startWxPay(wxPaymentBean);
            } else {
                JSWxPayActivity.start(paymentUrl);
                waitingForWxPay = true;
            }
        }
    }

    @Override
    public void onOrderFailure(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showOrderResults(List<OrderResultBean> data) {

        dismissLoadingDialog();
        // Only the first result counts. A failed trade just closes the dialog with no message,
        // while success reloads the items to refresh the expiry time and plate shown.
        boolean tradeSuccess = data.get(0).isTradeSuccess();
        if (tradeSuccess) {
            showToast("支付成功");
            presenter.loadPayItems(carId);
        }
    }

    @Override
    public void onResultFailure(String msg) {
        ToastUtils.showShort(msg);
        dismissLoadingDialog();
    }

    @OnClick({R.id.confirm, R.id.tv_query_summary})
    public void onViewClicked(View view) {

        if (view.getId() == R.id.confirm) {
            //先判断套餐是否选择了
            if (payItemAdapter == null || payItemAdapter.getSelectedItem() == null) {
                showToast("请选择一种服务套餐");
                return;
            }
            //判断支付渠道
            if (payTypeAdapter == null || payTypeAdapter.getSelectedItem() == null) {
                showToast("请选择一种支付渠道");
                return;
            }
            //判断车是否已经超过3个月的宽限期了

            String nowCarId = getIntent().getStringExtra("key_intent_2");
            // The online check runs only when a second car id was passed and that car's service
            // lapsed more than 90 days ago; otherwise the order is created directly.
            if (!StringUtils.isEmpty(nowCarId) && isCarLongOverdue(nowCarId)) {
                showLoading(true);
                ApiClient.getInstance().getCarNowInfos(nowCarId, false, new ResultCallback<List<CarNowInfoBean>>() {
                    @Override
                    public void onSuccess(List<CarNowInfoBean> result, String message) {
                        showLoading(false);
                        // An offline car needs the user to accept the prompt before ordering. The
                        // finishing/destroyed check keeps the dialog off a window that is going
                        // away.
                        if (!result.get(0).isIsOnline()) {
                            if (!isFinishing() && !isDestroyed()) {
                                new AlertDialog.Builder(CarRenewActivity.this)
                                        .setTitle(R.string.alert)
                                        .setMessage(R.string.R_string_hint_recharge)
                                        .setPositiveButton("同意并续费", (dialog, which) -> createOrderAgain(dialog, which))
                                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
                            }
                        } else {
                            CarRenewActivity.this.presenter.createOrder(carId,
                                    payItemAdapter.getSelectedItem().getPackageId(),
                                    payTypeAdapter.getSelectedItem().getPaymentId() + "");
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // If the status request fails, ordering goes ahead without the prompt.
                        showLoading(false);
                        CarRenewActivity.this.presenter.createOrder(carId,
                                payItemAdapter.getSelectedItem().getPackageId(),
                                payTypeAdapter.getSelectedItem().getPaymentId() + "");
                    }

                    private void createOrderAgain(DialogInterface dialog, int which) {
                        CarRenewActivity.this.presenter.createOrder(carId,
                                payItemAdapter.getSelectedItem().getPackageId(),
                                payTypeAdapter.getSelectedItem().getPaymentId() + "");
                    }
                });
            } else {
                presenter.createOrder(carId, payItemAdapter.getSelectedItem().getPackageId(),
                        payTypeAdapter.getSelectedItem().getPaymentId() + "");
            }
        }
    }

    @Override
    public void attachView(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void showPayItems(List<PayItemBean> data) {
        // This is called on first load, on retry and after a successful payment, so it rebuilds
        // both adapters each time.
        error_page.hide();
        dismissLoadingDialog();
        // Only the first bean is used; an empty list leaves the previous lists in place.
        if (data.size() > 0) {
            PayItemBean payItemBean = data.get(0);
            payItemAdapter = new PayItemAdapter(MainApplication.instance, payItemBean.getServicePackages());
            rv_pay_item.setAdapter(payItemAdapter);
            List<PayItemBean.PaymentsBean> payments = payItemBean.getPayments();

            rv_pay_type.setAdapter(payTypeAdapter);
            // The divider is added only once, since repeated calls would otherwise stack
            // decorations.
            if (rv_pay_type.getItemDecorationCount() == 0) {
                rv_pay_type.addItemDecoration(new LinearSpaceItemDecoration(this, 0, 1, R.color.list_driver_color));
            }

            dateTimeout.setText(payItemBean.getServiceExpireTime());
            tvPlateNo.setText(payItemBean.getPlateNo());
            if (payments != null && payments.size() > 0) {
                // The first payment channel is preselected so confirm has a channel without a tap.
                payments.get(0).set_selected(true);
                payTypeAdapter = new PayTypeAdapter(MainApplication.instance, payments);
                rv_pay_type.setAdapter(payTypeAdapter);
            }
        }
    }

    /**
     * payV2 blocks until the Alipay screen returns, so it runs on its own thread and hands the
     * result to payHandler.
     */
    private void startAliPay(String orderString) {

        Runnable payRunnable = () -> {
            payByAlipayInThread(orderString);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private void startWxPay(WXPaymentBean orderString) {
        String appId = orderString.getAppid();
        // A first API instance with no app id registers the app id from the order, then a second
        // instance bound to that id sends the request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        //将应用的appId注册到微信
        api.registerApp(appId);

        api = WXAPIFactory.createWXAPI(this, appId);
        //发起请求

        PayReq request = new PayReq();
        // Every PayReq field is copied from the server's prepay JSON; this method sends the
        // request and does not wait for a result.
        request.appId = orderString.getAppid();
        request.partnerId = orderString.getPartnerid();
        request.prepayId = orderString.getPrepayid();
        request.packageValue = orderString.getPackageX();
        request.nonceStr = orderString.getNoncestr();
        request.timeStamp = orderString.getTimestamp();
        request.sign = orderString.getSign();

        api.sendReq(request);
        Logger.debug("oder", orderString.toString());
    }

    private void payByAlipayInThread(String infoStr) {

        Map<String, String> result = null;
        PayTask alipay = new PayTask(this);
        result = alipay.payV2(infoStr, true);

        // what = 1 matches the only case handled in payHandler.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }
}
