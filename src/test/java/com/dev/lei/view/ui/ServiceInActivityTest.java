/*
 * Robolectric tests that drive the two shop-application forms against the stub server. Each test
 * fills the form one field at a time and submits at checkpoints, asserting the toast for the first
 * field still missing, then reads what the store recorded. Sub-screens started for a result are
 * either built from their intent and fed back through receiveResult, or answered with a hand-made
 * result intent. Photos go through grantAndPick. The helpers share the main looper and
 * ShadowDialog's latest dialog, so each must run right after the tap that opened the dialog it
 * works on.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.server.ApiStore;

/**
 * J13 shop application: the form with business hours, services, place and photos (picked through
 * PictureSelector once the storage and camera permissions are granted) goes to the server; an
 * incomplete form is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceInActivityTest {

    /**
     * Stub server store. Filled in logIn and read at the end of each test to get the submitted
     * application.
     */
    private ApiStore store;

    @Before
    public void logIn() {
        // A car is registered under the phone number first, so the login goes through to
        // MainActivity.
        store = Phone.servers();
        store.addCar("13900130101", "860000130101", "沪A13101");
        Phone.logIn("13900130101", "123456");
        Phone.waitForNext(MainActivity.class);
        // Clears the queue so later getNextStartedActivity calls see only screens this test
        // opened.
        forgetStartedScreens();
    }

    private static Map<String, Object> last(List<Map<String, Object>> records) {
        // Throws if the list is empty, which means no application reached the server.
        return records.get(records.size() - 1);
    }

    /** Screens opened so far (the main screen's own, those answered by receiveResult). */
    private static void forgetStartedScreens() {
        // Pops queued start intents until the application's queue returns null. The loop body is
        // empty on purpose.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 已经处理过
        }
    }

    @Test
    public void applicationWithAPhotoReachesTheServer() throws IOException {
        ServiceInActivity apply = Robolectric.buildActivity(ServiceInActivity.class).setup().get();
        // Submitting the empty form checks the shop name first.
        apply.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入店铺名", Phone.lastToast());

        ((EditText) apply.findViewById(R.id.shopName)).setText("人民广场洗车店");
        ((EditText) apply.findViewById(R.id.mobile)).setText("13900130101");
        ((EditText) apply.findViewById(R.id.shopAddress)).setText("人民大道1号");
        // 只选了开始时间就关掉结束时间：还要选营业时间
        tap(apply.findViewById(R.id.ServiceTime));
        pickHour(8);
        // Only the start hour was confirmed. Cancelling the end-hour dialog leaves the business
        // time unset, so submit still refuses.
        ShadowDialog.getLatestDialog().cancel();
        apply.findViewById(R.id.tv_login).performClick();
        assertEquals("请选择营业时间", Phone.lastToast());
        tap(apply.findViewById(R.id.ServiceTime));
        // The picker asks twice, start then end: 8 and 20 show as "08:00 - 20:00".
        pickHour(8);
        pickHour(20);
        assertEquals("08:00 - 20:00", ((TextView) apply.findViewById(R.id.begainTime)).getText().toString());

        // 服务内容：洗车、保养
        tap(apply.findViewById(R.id.ServiceContent));
        ShadowActivity.IntentForResult forServices = shadowOf(apply).getNextStartedActivityForResult();
        // Built from the intent the form started, so it sees the same extras. Its result code and
        // intent are handed back by hand, because Robolectric does not deliver them.
        FuWuContentActivity services = Robolectric.buildActivity(FuWuContentActivity.class, forServices.intent).setup().get();
        tap(services.findViewById(R.id.rl_car_wash));
        tap(services.findViewById(R.id.rl_upkeep));
        confirm(services);
        shadowOf(apply).receiveResult(forServices.intent, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        // Each chosen service name is followed by one space, hence the trailing space.
        assertEquals("洗车 保养 ", ((TextView) apply.findViewById(R.id.serverContent)).getText().toString());

        // 地图上选的位置（选点界面见 ChooseLocationActivityTest）
        tap(apply.findViewById(R.id.ShopLocation));
        ShadowActivity.IntentForResult forPlace = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(ChooseLocationActivity.class.getName(), forPlace.intent.getComponent().getClassName());
        // The place picker is not driven here. Its result is faked with RESULT_CODE and the
        // "Address" LatLng and "addressName" extras.
        shadowOf(apply).receiveResult(forPlace.intent, ChooseLocationActivity.RESULT_CODE,
                new Intent().putExtra("Address", new LatLng(31.2304, 121.4737)).putExtra("addressName", "人民广场"));
        apply.findViewById(R.id.tv_login).performClick();
        // Text, time, services and place are now set, so photos are the remaining check.
        assertEquals("请上传至少一张店铺图片", Phone.lastToast());

        // Drained so the only start intents left are those caused by the photo tap below.
        forgetStartedScreens();
        GridView grid = apply.findViewById(R.id.gridview);
        // Before any photo the grid holds one cell. Tapping it shows an AlertDialog whose positive
        // button leads on to the permission request, and idle lets that run.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grantAndPick(apply, true);
        // Count 2 means the added photo plus the add cell. The LoadingDialog must also be gone
        // before submitting.
        Phone.waitFor(() -> grid.getAdapter().getCount() == 2 && !loading());
        apply.findViewById(R.id.tv_login).performClick();
        // A successful submit finishes the screen.
        Phone.waitFor(apply::isFinishing);

        assertEquals("申请已提交，等待审核", Phone.lastToast());
        Map<String, Object> sent = last(store.shopApplications());
        assertEquals("人民广场洗车店", sent.get("name"));
        assertEquals("08:00", sent.get("beginTime"));
        assertEquals("20:00", sent.get("endTime"));
        // The two chosen services go to the server as a JSON array of ids.
        assertEquals("[3,4]", sent.get("ServiceItemIds"));
        assertTrue(sent.get("imageIds").toString().endsWith(".png\"]"));
    }

    @Test
    public void the19FormTakesTheChosenServicesAndNeedsAllFourPhotos() throws Exception {
        // Variant form with its own field ids, messages and a fixed set of four photo slots.
        ServiceInActivity19 apply = Robolectric.buildActivity(ServiceInActivity19.class).setup().get();
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入门店简称", Phone.lastToast());

        // 经营范围从服务项目列表里勾选，经 EventSelectedServiceContent 回到表单
        tap(apply.findViewById(R.id.tv_service));
        ServiceContentActivity services = Robolectric.buildActivity(ServiceContentActivity.class,
                shadowOf(apply).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView items = services.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> items.getAdapter().getItemCount() == 8);
        row(items, 0).performClick();
        // Rows 0 and 4 are 维修 and 轮胎服务, sent below as ids [1,5].
        row(items, 4).performClick();
        confirm(services);
        // The services screen closes itself; its choice reaches the form through the event, so no
        // receiveResult is needed.
        assertTrue(services.isFinishing());
        assertEquals("维修 轮胎服务 ", ((TextView) apply.findViewById(R.id.tv_service)).getText().toString());

        ((EditText) apply.findViewById(R.id.et_name)).setText("城南轮胎");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13900130101");
        ((EditText) apply.findViewById(R.id.et_address)).setText("南路2号");
        // 只选了开始时间就关掉结束时间：还要选服务时间
        tap(apply.findViewById(R.id.tv_time));
        pickHour(9);
        ShadowDialog.getLatestDialog().cancel();
        apply.findViewById(R.id.tv_submit).performClick();
        // As above, a cancelled end-time dialog leaves the service time unset.
        assertEquals("请选择服务时间", Phone.lastToast());
        tap(apply.findViewById(R.id.tv_time));
        pickHour(9);
        pickHour(18);
        tap(apply.findViewById(R.id.tv_location));
        Intent forPlace = shadowOf(apply).getNextStartedActivityForResult().intent;
        shadowOf(apply).receiveResult(forPlace, ChooseLocationActivity.RESULT_CODE,
                new Intent().putExtra("Address", new LatLng(31.20, 121.45)).putExtra("addressName", "南路"));

        // 第一张照片要先同意提示、再授予权限；之后直接打开选图
        RecyclerView photos = apply.findViewById(R.id.rv_list);
        // Fills slots 0 to 3. After slot 2 only three photos exist and submit is refused.
        for (int slot = 0; slot < 4; slot++) {
            forgetStartedScreens();
            // 选图器 0.8 秒内不会再打开（PictureSelector 的连点保护），人也不会更快
            Thread.sleep(900);
            row(photos, slot).performClick();
            // Only the first photo shows the prompt and requests permissions. Later slots pass
            // asked = false, because the permissions are already granted.
            if (slot == 0) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            grantAndPick(apply, slot == 0);
            Phone.waitFor(() -> !loading());
            if (slot == 2) {
                apply.findViewById(R.id.tv_submit).performClick();
                assertEquals("请按要求上传图片", Phone.lastToast());
            }
        }
        apply.findViewById(R.id.tv_submit).performClick();
        Phone.waitFor(apply::isFinishing);
        Map<String, Object> sent = last(store.shopApplications());
        assertEquals("城南轮胎", sent.get("name"));
        assertEquals("[1,5]", sent.get("ServiceItemIds"));
        // Four ids split on commas into four parts.
        assertEquals(4, sent.get("imageIds").toString().split(",").length);
    }

    /**
     * Grants the screen's permission request when asked to, then picks a new photo in the picker
     * that the screen opened.
     */
    private static void grantAndPick(Activity screen, boolean asked) throws IOException {
        // Run only when a request is pending; otherwise the last recorded request would be an old
        // one.
        if (asked) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // Grants in the shadow so later checks pass, then reports the result. The zero-filled
            // int array is PERMISSION_GRANTED (0) for every permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // Skips queued intents without a component. This throws if the queue empties before the
        // picker appears.
        while (picker.getComponent() == null) {
            // the system's permission dialog, answered above
            picker = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A real, non-empty temp file with a PNG extension, MIME type and leading header bytes, so
        // the path given to the screen exists.
        File photo = File.createTempFile("shop", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setMimeType("image/png");
        // Answers the picker through its static result listener, as the picker does on confirm. It
        // takes a mutable list of the chosen media.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Matched by simple class name, and only while the latest dialog is still showing.
        return d != null && d.isShowing() && d.getClass().getSimpleName().equals("LoadingDialog");
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, so the code waits until a holder is bound at
        // that position.
        list.scrollToPosition(position);
        Phone.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap, then the frame after it (ButterKnife lets one click through per frame). */
    private static void tap(View v) {
        v.performClick();
        // Idling runs the posted work, so the next tap in the same test is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's confirm button. */
    private static void confirm(Activity screen) {
        // The last child of the title bar is a group whose first child is the confirm button.
        ViewGroup bar = screen.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
    }

    /** Turns the hour wheel of the open time picker and confirms it. */
    private static void pickHour(int hour) {
        List<View> views = new ArrayList<>();
        // Views are gathered from the dialog open now. A dialog opened by the confirm tap is not
        // in this list.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            // The first NumberPicker found is taken as the hour wheel.
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(hour);
                break;
            }
        }
        for (View v : views) {
            // Taps every TextView labelled 确定 in that dialog.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                tap(v);
            }
        }
    }

    private static void collect(View v, List<View> out) {
        // Depth-first, parent before children.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
