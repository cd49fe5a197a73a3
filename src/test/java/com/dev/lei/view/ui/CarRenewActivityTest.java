/*
 * Covers paying for a renewal. The screen lists the car's packages and two payment channels, and
 * each confirm creates an order in ApiStore. No channel can complete a payment here, so orders
 * stay NOTPAY and the service expiry does not change. Tests reach the screen either from the home
 * screen's car manager or straight through start2 with the car's device and car ids. The paths
 * covered are a payment failing on the first channel, the WeChat payment page, a WeChat SDK reply
 * checked with the server, and a long-overdue offline car that needs consent before any order is
 * made.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.example.remotecontrol.v31.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.ApiStore;

/**
 * J14 renewal: packages and payment channels of the car, an order per confirm, and payment through
 * the SDKs or the payment page, none of which can pay here: the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CarRenewActivityTest {

    private final ApiStore store = Phone.servers();

    @After
    public void paymentBySdk() {
        // The flag lives on the shared store, and one test turns it on, so it is reset after every
        // test.
        store.wxPayByPage = false;
    }

    @Test
    public void alipayOrderStaysUnpaidAndTheScreenSaysSo() {
        ApiStore.Car car = store.addCar("13900140001", "860000140001", "沪A14001");
        // The expiry is read before anything happens, so the end of the test can show that a
        // failed payment left it unchanged.
        String expiry = car.serviceExpireTime;
        MainActivity main = logIn("13900140001");
        Fragment home = shown(main);
        home.getView().findViewById(R.id.tv_car_number).performClick();
        CarManagerActivity cars = Phone.next(CarManagerActivity.class);
        RecyclerView carList = cars.findViewById(R.id.recycler_view);
        slowTap(row(carList, 0).findViewById(R.id.ll_renew));
        CarRenewActivity renew = Phone.next(CarRenewActivity.class);
        RecyclerView packages = renew.findViewById(R.id.rv_pay_item);
        RecyclerView channels = renew.findViewById(R.id.rv_pay_type);
        // Channels load from the server, and two of them mean the screen is ready. The plate, the
        // expiry and the three packages are checked after that.
        Phone.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        assertEquals("沪A14001", text(renew, R.id.tvpalteNo));
        assertEquals(expiry, text(renew, R.id.dateTimeout));
        assertEquals(3, packages.getAdapter().getItemCount());

        // 两年服务，支付宝（默认选中的第一个渠道）
        row(packages, 1).findViewById(R.id.rl_pay_item).performClick();
        Phone.tap(renew.findViewById(R.id.confirm));
        // The first channel cannot pay here, so the result is a toast that starts with the failure
        // text.
        Phone.waitFor(() -> Phone.lastToast() != null && Phone.lastToast().startsWith("支付失败"));

        List<Map<String, Object>> orders = store.ordersOf(car.carId);
        assertEquals(1, orders.size());
        // The single order records package p2 and paymentId 1, which are the package and channel
        // chosen.
        assertEquals("p2", orders.get(0).get("packageId"));
        assertEquals(1, orders.get(0).get("paymentId"));
        assertEquals("NOTPAY", orders.get(0).get("tradeState"));
        // findCar reads the car back from the store, so the stored expiry is the value compared.
        assertEquals(expiry, store.findCar(car.carId).serviceExpireTime);
    }

    @Test
    public void wechatPaymentPageLeavesTheOrderUnpaid() {
        // With this flag set, the server gives a payment link, so WeChat payment opens
        // JSWxPayActivity instead of the SDK.
        store.wxPayByPage = true;
        ApiStore.Car car = store.addCar("13900140002", "860000140002", "沪A14002");
        logIn("13900140002");
        CarRenewActivity.start2(car.gps.id, car.carId);
        // The screen is built by hand from the started intent so the test keeps its controller and
        // can stop and restart it around the payment page.
        ActivityController<CarRenewActivity> screen = Robolectric.buildActivity(CarRenewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        CarRenewActivity renew = screen.get();
        RecyclerView channels = renew.findViewById(R.id.rv_pay_type);
        Phone.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        // Row 1 selects the second channel.
        row(channels, 1).performClick();
        Phone.tap(renew.findViewById(R.id.confirm));
        JSWxPayActivity page = Phone.waitForNext(JSWxPayActivity.class);
        // Pausing and stopping the renew screen mirrors it being covered by the payment page.
        screen.pause().stop();

        String orderNo = (String) store.ordersOf(car.carId).get(0).get("orderNo");
        WebView web = page.findViewById(R.id.webview);
        // The page loads the payment address for the order that this confirm created.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/wx?orderNo=" + orderNo));
        // 页面写着此环境不能支付；用户返回，续费页向服务器查询订单结果
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Bringing the renew screen back makes it ask the server about the order. The loading
        // dialog closing marks the answer.
        screen.restart().start().resume();
        Phone.waitFor(() -> !loadingShown());
        assertNotEquals("支付成功", Phone.lastToast());
        assertEquals("NOTPAY", store.ordersOf(car.carId).get(0).get("tradeState"));
    }

    @Test
    public void wechatSdkResultIsCheckedWithTheServer() {
        ApiStore.Car car = store.addCar("13900140004", "860000140004", "沪A14004");
        logIn("13900140004");
        CarRenewActivity.start2(car.gps.id, car.carId);
        CarRenewActivity renew = Phone.next(CarRenewActivity.class);
        RecyclerView channels = renew.findViewById(R.id.rv_pay_type);
        Phone.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        row(channels, 1).performClick();
        Phone.tap(renew.findViewById(R.id.confirm));
        // 没有支付链接：走微信 SDK；此机未装微信，界面停在“正在支付中”
        Phone.waitFor(() -> !store.ordersOf(car.carId).isEmpty() && loadingShown());

        // 微信把“支付成功”的结果交给应用的 WXPayEntryActivity（测试在此代替微信，用 SDK 自己的消息通道）
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // The response is written into the bundle together with the message token, then delivered
        // to the app's WXPayEntryActivity through the SDK's own channel, as WeChat would deliver
        // it.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The entry activity hands on the result and finishes at once.
        assertTrue(Phone.next(WXPayEntryActivity.class).isFinishing());

        // 续费页不信微信的话，向服务器查询：订单未支付
        Phone.waitFor(() -> !loadingShown());
        assertNotEquals("支付成功", Phone.lastToast());
        assertEquals("NOTPAY", store.ordersOf(car.carId).get(0).get("tradeState"));
    }

    @Test
    public void aLongOverdueOfflineCarIsRenewedOnlyAfterConsent() {
        ApiStore.Car car = store.addCar("13900140003", "860000140003", "沪A14003");
        // The expiry is set 100 days back (100 × 86 400 000 ms) to make the service long overdue.
        car.serviceExpireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - 100L * 86400000L));
        logIn("13900140003");
        CarRenewActivity.start2(car.gps.id, car.carId);
        CarRenewActivity renew = Phone.next(CarRenewActivity.class);
        RecyclerView channels = renew.findViewById(R.id.rv_pay_type);
        Phone.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        // 车页在登录后唤醒过车，4 秒后还会再唤醒一次；等服务器处理完唤醒，车才离线
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Phone.pause();
        // Going offline only after the wake-ups means the confirm sees a long-overdue car that is
        // offline. The confirm must then raise the consent AlertDialog.
        car.online = false;
        Phone.tap(renew.findViewById(R.id.confirm));
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // No order exists until the user consents.
        assertTrue(store.ordersOf(car.carId).isEmpty());

        // Agreeing in the dialog creates the order, which stays unpaid.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> !store.ordersOf(car.carId).isEmpty());
        assertEquals("NOTPAY", store.ordersOf(car.carId).get(0).get("tradeState"));
    }

    private static MainActivity logIn(String mobile) {
        Phone.logIn(mobile, "123456");
        MainActivity main = Phone.waitForNext(MainActivity.class);
        // Drains every activity the main screen started, so later reads of started activities see
        // only the ones this test starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 主页自己打开的界面与本测试无关
        }
        return main;
    }

    private static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is matched by the simple class name LoadingDialog, so any other dialog
        // showing does not count as loading.
        return d != null && d.isShowing() && d.getClass().getSimpleName().equals("LoadingDialog");
    }

    private static String text(CarRenewActivity renew, int id) {
        return ((TextView) renew.findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first lets a holder be created for a row outside the viewport, and the wait
        // gives layout time to create it.
        list.scrollToPosition(position);
        Phone.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap more than a second after the last, as the screens' fast-click guard wants. */
    private static void slowTap(View v) {
        try {
            // Sleeps 1100 ms, just over the one second the guard needs. An interrupt is restored
            // on the thread rather than lost.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    private static Fragment shown(MainActivity main) {
        // Idles first so pending fragment transactions are applied before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
