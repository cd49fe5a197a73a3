/*
 * Drives RegisterActivity as opened from the login screen's two links. It registers a new mobile,
 * resets that mobile's password through the find-password variant, and logs in after each. It also
 * checks that an empty phone is refused on the screen and a wrong code is refused by the server.
 * requestCode asks for a code and returns it from Phone.servers(). submit fills the code, the
 * password and the agreement box, then presses the submit button, which both variants share.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: register, and reset a forgotten password, with the code that the server stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Opens the register screen from the login screen's link (tv_regist or tv_forget_pwd). */
    private static RegisterActivity open(int link) {
        // Each call builds a new login screen; the link's click starts RegisterActivity, which
        // Phone.next picks up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        return Phone.next(RegisterActivity.class);
    }

    /** Asks for a code for the phone typed on the screen and waits until it has been sent. */
    private static String requestCode(RegisterActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(mobile);
        TextView codeButton = screen.findViewById(R.id.tv_vertify_code);
        // The old label is compared by equals, so any new text ends the wait.
        CharSequence before = codeButton.getText();
        codeButton.performClick();
        // The button starts its countdown once the server has answered.
        Phone.waitFor(() -> !before.equals(codeButton.getText()));
        // lastCode returns the code the server sent to this mobile, the one a user would type.
        return Phone.servers().lastCode(mobile);
    }

    private static void submit(RegisterActivity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.tv_set_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement box is checked on every submit, so these tests never reach its refusal.
        screen.findViewById(R.id.tv_regist).performClick();
    }

    private static void logInReachesMainScreen(String mobile, String password) {
        Phone.logIn(mobile, password);
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so a second login in the same
        // test sees its own start rather than the first one's.
        Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void registerThenResetForgottenPasswordAndLogInWithEach() {
        RegisterActivity register = open(R.id.tv_regist);
        submit(register, requestCode(register, "13900000011"), "first1");
        // The screen finishing marks a successful registration, and the login right after shows
        // the account exists.
        Phone.waitFor(register::isFinishing);
        logInReachesMainScreen("13900000011", "first1");

        RegisterActivity reset = open(R.id.tv_forget_pwd);
        assertEquals(reset.getString(R.string.find_password),
                ((TitleBar) reset.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        submit(reset, requestCode(reset, "13900000011"), "second2");
        Phone.waitFor(reset::isFinishing);
        logInReachesMainScreen("13900000011", "second2");
    }

    @Test
    public void emptyPhoneIsRefusedOnTheScreen() {
        RegisterActivity register = open(R.id.tv_regist);
        ((EditText) register.findViewById(R.id.et_phone)).setText("");
        // No code was requested. The toast is read without waiting, so the refusal happens within
        // the click itself.
        submit(register, "123456", "first1");
        assertEquals(register.getString(R.string.hint_input_account), Phone.lastToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndKeepsTheScreen() {
        RegisterActivity register = open(R.id.tv_regist);
        String code = requestCode(register, "13900000012");
        // Picks a six-digit code that differs from the one sent, whatever that was.
        submit(register, code.equals("000000") ? "111111" : "000000", "first1");
        Phone.waitFor(() -> Phone.lastToast() != null
                && Phone.lastToast().startsWith("验证码错误"));
        assertFalse(register.isFinishing());
        // Null shows the server created no account for the wrong code.
        assertNull(Phone.servers().findAccount("13900000012"));
    }
}
