/*
 * Checks the profile tab and the user info screen against the stub server. One test logs in and
 * builds the main screen from the recorded start intent, then opens the profile. It changes each
 * field: nickname and address through the editor activity, sex through a dialog, birthday and area
 * through wheel dialogs, and the avatar through the picture selector's result listener. It checks
 * the server account, then resumes main and reopens the screen to see the stored values. Two more
 * tests cover the permission flow before the gallery opens, and a toast when a change fails with
 * no network. Helpers click views by their text, collect wheels in dialog order, and turn wheels
 * by reflection.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.Label51;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.ApiStore;

/** J17: the profile tab and the user info screen, each change sent to the server and shown after reload. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachChangeIsSentAndShownAfterReload() throws Exception {
        ApiStore store = Phone.servers();
        store.addAccount("13900170001", "123456");
        Phone.logIn("13900170001", "123456");
        // peek leaves the recorded start in place, so the next statement can take the same intent
        // to build MainActivity.
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        // tab_05 is the profile tab, and idling lets the tab switch finish before its views are
        // read.
        main.findViewById(R.id.tab_05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Phone.waitFor(() -> "13900170001".equals(text(main, R.id.tv_name)));
        main.findViewById(R.id.rl_user_head).performClick();
        // The header row starts UserInfoActivity, and the phone row filled from the account shows
        // the profile has loaded.
        UserInfoActivity info = Phone.next(UserInfoActivity.class);
        Phone.waitFor(() -> "13900170001".equals(desc(info, R.id.label_phone)));

        // 昵称与地址：编辑页输入后点保存
        edit(info, R.id.label_nickname, "小王");
        Phone.waitFor(() -> "小王".equals(desc(info, R.id.label_nickname)));
        edit(info, R.id.label_address_input, "人民路 1 号");
        Phone.waitFor(() -> "人民路 1 号".equals(desc(info, R.id.label_address_input)));

        // 性别
        info.findViewById(R.id.label_sex).performClick();
        // Choosing the wuman option closes the dialog and sends the change, and the row then reads
        // 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.wuman).performClick();
        Phone.waitFor(() -> "女".equals(desc(info, R.id.label_sex)));

        // 生日：年、月、日三列
        info.findViewById(R.id.label_birthday).performClick();
        // Wheels come back in layout order, so index 0 is the year, 1 the month and 2 the day.
        List<WheelView> date = wheels(ShadowDialog.getLatestDialog());
        turn(date.get(0), "1990");
        // Month and day are matched as shown on the wheel, unpadded, while the row shows them
        // padded: 1990, 5, 20 become 1990-05-20.
        turn(date.get(1), "5");
        turn(date.get(2), "20");
        confirm(ShadowDialog.getLatestDialog());
        Phone.waitFor(() -> "1990-05-20".equals(desc(info, R.id.label_birthday)));

        // 地区：省、市、区三列，读 assets/province.json
        Dialog before = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.label_address).performClick();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog city = ShadowDialog.getLatestDialog();
        turn(wheels(city).get(0), "广东省");
        turn(wheels(city).get(1), "深圳市");
        turn(wheels(city).get(2), "南山区");
        // The row joins the three chosen names with no separator.
        confirm(city);
        Phone.waitFor(() -> "广东省深圳市南山区".equals(desc(info, R.id.label_address)));

        // 头像：有权限时打开图片选择，选中的图片上传后保存为头像
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.iv_user_icon).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // Only the library package is checked, since the gallery activity class belongs to the
        // picture library.
        assertTrue(gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File photo = new File(app.getCacheDir(), "me.jpg");
        // A few bytes starting with the JPEG start marker, enough to stand as the chosen image
        // file.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The listener the picture library keeps statically is called as if the user had picked
        // this one image, which starts the upload.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // The avatar counts as saved once the account's avatar path contains /files/, so the wait
        // ends only after upload and save both finish.
        Phone.waitFor(() -> store.findAccount("13900170001").avatar.contains("/files/"));

        ApiStore.Account account = store.findAccount("13900170001");
        assertEquals("小王", account.nickname);
        assertEquals("人民路 1 号", account.address);
        // Gender 2 is what the woman choice stores on the server.
        assertEquals(2, account.gender);
        // The area is stored as the district code 440300 for the chosen names, not as the joined
        // text.
        assertEquals("440300", account.areaId);
        info.finish();

        // 回到“我的”页时重新读取用户信息，再次打开资料页显示的是新的内容
        home.pause().resume();
        Phone.waitFor(() -> "小王".equals(text(main, R.id.tv_name)));
        main.findViewById(R.id.rl_user_head).performClick();
        UserInfoActivity again = Phone.next(UserInfoActivity.class);
        Phone.waitFor(() -> "小王".equals(desc(again, R.id.label_nickname)));
        assertEquals("女", desc(again, R.id.label_sex));
        assertEquals("广东省深圳市南山区", desc(again, R.id.label_address));
        assertEquals("人民路 1 号", desc(again, R.id.label_address_input));
        assertEquals("1990-05-20", desc(again, R.id.label_birthday));
    }

    @Test
    public void theGalleryOpensOnlyOnceThePermissionsAreGranted() {
        Phone.servers().addAccount("13900170002", "123456");
        Phone.logIn("13900170002", "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // 先说明用途，同意后向系统申请存储和相机权限
        info.findViewById(R.id.iv_user_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Robolectric records the system permission prompt as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and this call also removes it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        // One denial among the three is enough to keep the gallery closed.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadowOf(app).getNextStartedActivity());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // With all three granted, the same request code now opens the gallery.
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
    }

    @Test
    public void aChangeThatFailsSaysSo() throws Exception {
        Phone.servers().addAccount("13900170003", "123456");
        Phone.logIn("13900170003", "123456");
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Clearing the active network makes the following requests fail before they are sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // 地址：请求发不出去时提示修改失败，地址不变
        edit(info, R.id.label_address_input, "人民路 2 号");
        // The editor still returns its result, but the save fails, so the screen shows
        // change_error and keeps the old address.
        assertEquals(info.getString(R.string.change_error), Phone.lastToast());
        assertNotEquals("人民路 2 号", desc(info, R.id.label_address_input));

        // 头像：上传失败同样提示
        ShadowToast.reset();
        File photo = new File(app.getCacheDir(), "me2.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The permissions are already granted, so the click goes straight to the gallery and the
        // listener below stands in for the user's pick.
        info.findViewById(R.id.iv_user_icon).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        assertEquals(info.getString(R.string.change_error), Phone.lastToast());
    }

    private static String desc(android.app.Activity a, int id) {
        // Label51 rows keep their value in getDesc, separate from their label text.
        return ((Label51) a.findViewById(id)).getDesc();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the editor behind the row, types the text, saves, and hands the result back. */
    private void edit(UserInfoActivity info, int row, String value) {
        info.findViewById(row).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        // The editor is built by hand from the recorded start intent, since Robolectric does not
        // run started activities.
        UserChangeNickActivity editor = Robolectric.buildActivity(UserChangeNickActivity.class, request).setup().get();
        ((EditText) editor.findViewById(R.id.userNickName)).setText(value);
        ViewGroup actions = editor.findViewById(R.id.title_bar);
        // The save action has no id used here, so it is found by its text inside the title bar.
        clickText(actions, editor.getString(R.string.save));
        assertTrue(editor.isFinishing());
        // The editor's result is handed back with the same request intent so that the info
        // screen's result handling runs.
        shadowOf(info).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the given text and
     * returns true. It returns false when none matches, and it stops at the first match.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Turns the wheel to the item shown as the text, as a user's swipe does (the wheel reports the change). */
    private static void turn(WheelView wheel, String shown) throws Exception {
        // Finds the position of the shown text among the wheel's displayed values, for example
        // "1990" at position 40 when the list starts at 1950.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(shown);
        // A missing value gives -1 and fails with the text as the message, rather than turning the
        // wheel to a wrong position.
        assertTrue(shown, index >= 0);
        // NumberPicker's private setValueInternal is called through reflection with notify true,
        // so the wheel's change listener fires as it would for a swipe.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, index, true);
    }

    /**
     * Collects every WheelView in the dialog in layout order, which is the order the tests rely
     * on.
     */
    private static List<WheelView> wheels(Dialog d) {
        List<WheelView> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * A WheelView is added without searching inside it, and any other group is searched through
     * all its children.
     */
    private static void collect(View v, List<WheelView> out) {
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void confirm(Dialog d) {
        // Fails the test if no view with the confirm text is found in the dialog.
        assertTrue(clickText(d.getWindow().getDecorView(), "确定"));
    }
}
