/*
 * Checks the feedback screen in its two modes. Opened directly, it offers the suggestion kinds and
 * sends the text prefixed with the chosen kind. Opened from the about screen's complaint row, it
 * offers the report and complaint kinds with report preselected, and it refuses an empty text.
 * Each test logs in its own account through logIn, and the session is reset after each test.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.utils.AppDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.server.ApiStore;

/** J18: feedback in its two modes (general feedback, and report/complain from the about screen). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Resetting the session and idling the main looper runs the log-out work now, so the next
        // test starts logged out.
        AppDataManager.getInstance().resetSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsSentWithTheChosenKind() {
        ApiStore store = logIn("13900180101");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ll_suggest).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_complain).getVisibility());

        feedback.findViewById(R.id.ll_suggest).performClick();
        // Runs any work the click posted to the main looper before the text is entered.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.submit).performClick();
        Phone.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", Phone.lastToast());
        // The server stores each feedback as the kind label, a colon and the text, one entry per
        // submission.
        assertEquals(Collections.singletonList("功能建议:希望增加夜间模式"), store.feedbacks("13900180101"));
    }

    @Test
    public void aComplaintFromTheAboutScreenRefusesAnEmptyText() {
        ApiStore store = logIn("13900180102");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.label_complaint).performClick();
        FeedbackActivity complaint = Phone.next(FeedbackActivity.class);
        assertEquals(View.GONE, complaint.findViewById(R.id.ll_suggest).getVisibility());
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.ll_complain).getVisibility());
        assertTrue(complaint.findViewById(R.id.iv_cd_report).isSelected());

        complaint.findViewById(R.id.submit).performClick();
        // This is checked right after the click with no wait, so the empty-text refusal happens
        // synchronously on the click and the screen stays open.
        assertEquals("反馈内容不能为空", Phone.lastToast());
        assertFalse(complaint.isFinishing());

        // Switching from the preselected report to complain changes the prefix the server records.
        complaint.findViewById(R.id.ll_complain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) complaint.findViewById(R.id.et_content)).setText("有人冒用我的车牌");
        complaint.findViewById(R.id.submit).performClick();
        Phone.waitFor(complaint::isFinishing);
        assertEquals(Collections.singletonList("举报:有人冒用我的车牌"), store.feedbacks("13900180102"));
    }

    private ApiStore logIn(String mobile) {
        ApiStore store = Phone.servers();
        store.addAccount(mobile, "123456");
        Phone.logIn(mobile, "123456");
        // Login ends by starting another activity; waiting for it means the session is in place
        // before the test opens its screens.
        Phone.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        return store;
    }
}
