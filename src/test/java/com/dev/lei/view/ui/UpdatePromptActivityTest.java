/*
 * Exercises the update flow through the stub server's upgrade setting. A login leads to the main
 * screen, which opens the update prompt when the server offers a newer version. The tests check
 * the prompt text, the cancel button for optional and forced updates, and the back key. For the
 * download, the started UpdateService is run by hand. The install intent's file must then match
 * the served bytes, and both the prompt and the about screen must show the finished state.
 * Teardown clears the upgrade and the session so each test starts with no offer.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.services.UpdateService;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stub.server.ApiStore;

/** J18: the update check on start, the update prompt, and the download with progress. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Phone.servers().setUpgrade(null, null, false, null);
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        // A 300 KiB package of random bytes from the fixed seed 7 is served, the same on every
        // run, so the installed file can be compared byte for byte.
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        Phone.servers().setUpgrade("2.1.0", "修复已知问题", false, apk);
        UpdatePromptActivity prompt = startMain("13900180301");
        // The prompt shows "v" plus the version, a newline, then the notes, so "2.1.0" gives
        // "v2.1.0" on the first line.
        assertEquals("v2.1.0\n修复已知问题", text(prompt, R.id.tv_update_content));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_cancel).getVisibility());
        // 关于页也显示下载进度
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Before any download, the about screen's progress field shows the installed version and
        // build string ending in -HTTP.
        assertEquals("2.0.1:5646-" + AppInfo.getBuildTag() + AppInfo.getBuildSuffix() + "-HTTP", text(about, R.id.tv_progress));

        prompt.findViewById(R.id.tv_confirm).performClick();
        // While the download runs, the confirm button shows the downloading text instead of taking
        // another click.
        assertEquals("下载中...", text(prompt, R.id.tv_confirm));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and handleIntent runs the download on this thread.
        Robolectric.buildIntentService(UpdateService.class, service).create().handleIntent();

        Intent[] install = new Intent[1];
        Phone.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installed file, found through the intent's data path, must hold exactly the served
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        // After the install starts, the button is back to its idle text, the about screen reads
        // 100%, and the prompt finishes.
        assertEquals("立即更新", text(prompt, R.id.tv_confirm));
        assertEquals("下载中:100%", text(about, R.id.tv_progress));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void aForcedVersionCannotBeDismissed() {
        // A forced upgrade with empty notes and no package, enough to open the prompt.
        Phone.servers().setUpgrade("3.0", "", true, null);
        UpdatePromptActivity prompt = startMain("13900180302");
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_cancel).getVisibility());
        // onKeyDown returning true means the back key was consumed, so the forced prompt stays
        // open.
        assertTrue(prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        ApiStore store = Phone.servers();
        // The offer equals the installed version, 2.0.1 as seen in the about screen's progress
        // string, so no prompt may open.
        store.setUpgrade("2.0.1", "", false, null);
        store.addAccount("13900180303", "123456");
        Phone.logIn("13900180303", "123456");
        Phone.waitForNext(MainActivity.class);
        // 没有新版本时继续请求活动广告；广告弹出时仍没有打开更新提示
        Phone.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_ad) != null);
        // Nothing started after main, even once the ad popup is up, means no update prompt was
        // opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Logs in; the main screen checks for a new version on start and opens the prompt. */
    private static UpdatePromptActivity startMain(String mobile) {
        Phone.servers().addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        Phone.waitForNext(MainActivity.class);
        // Main starts first, and the prompt is the next activity it starts.
        return Phone.waitForNext(UpdatePromptActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
