/*
 * Checks the language switch end to end. The login screen's language entry opens a three-row
 * dialog, and tapping the third row closes it and starts a new LoginActivity in a cleared task.
 * The restarted screen, the saved setting, LanguageManager and ApiConfig must then all report
 * English.
 */
package com.dev.lei.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.view.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17: choosing a language restarts the screen in that language, and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    @Test
    public void theChosenLanguageRestartsTheScreenAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // The app must start in a Chinese locale, or the final isNonChineseLocale check would
        // prove nothing about the choice.
        assertFalse(ApiConfig.isNonChineseLocale());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 语言入口只在部分车型显示；点击它的处理对所有车型都一样
        login.findViewById(R.id.tv_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.lv_list);
        assertEquals(3, rows.getAdapter().getCount());
        // The row view is built straight from the adapter and its text view is clicked, because
        // the choice is handled on that view and not through the list. Row index 2 is the one
        // expected to give en.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_car_number).performClick();

        assertFalse(dialog.isShowing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task before the new screen starts, so no screen in
        // the old language is left behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The screen is launched from the restart intent as the phone would launch it, so its
        // resources show the locale that the app applies at start.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // 选择保存在设置里，之后的启动和接口提示都按它来
        assertEquals("en", SPUtils.getInstance().getString("key_language"));
        assertEquals("en", LanguageManager.getInstance().getLocale().getLanguage());
        assertTrue(ApiConfig.isNonChineseLocale());
    }
}
