/*
 * Walks through the sound settings from the main screen: settings, then the sound screen. The
 * control sound volume and type, and the text sound type, are set through their dialogs, and each
 * dialog is reopened to check the chosen values come back. The start tune is picked from a popup,
 * checked on the sound player, and shown checked when the popup opens again. Dialogs and popups
 * are found as the latest one the Robolectric shadows recorded, so each lookup must come right
 * after the click that opens it.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dev.lei.R;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.SoundPlayer;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7: the sound settings, kept on the phone and shown again when reopened. */
@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {

    @Test
    public void volumesTypesAndTheStartTuneAreKeptAndShownWhenReopened() {
        Phone.servers().addCar("13900075001", "860000075001", "沪A75001");
        Phone.openMainScreen("13900075001", "123456");
        SettingActivity.start();
        SettingActivity settings = Phone.next(SettingActivity.class);
        settings.findViewById(R.id.label_sound).performClick();
        SoundActivity sound = Phone.next(SoundActivity.class);

        // This dialog gets both changes, a volume of 40 on the seek bar and the second type,
        // before confirm is clicked.
        sound.findViewById(R.id.label_ctrl_sound).performClick();
        Dialog control = ShadowDialog.getLatestDialog();
        ((BubbleSeekBar) control.findViewById(R.id.sb_volume)).setProgress(40f);
        control.findViewById(R.id.rb_type_2).performClick();
        // Values are only checked after confirm, so the reopened dialog below shows what confirm
        // kept.
        control.findViewById(R.id.tv_confirm).performClick();
        sound.findViewById(R.id.label_text_sound).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        voice.findViewById(R.id.rb_type_3).performClick();
        voice.findViewById(R.id.tv_confirm).performClick();

        sound.findViewById(R.id.label_ctrl_sound).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The float progress is compared with a tolerance of 0.01, so 40 set above must read back
        // between 39.99 and 40.01.
        assertEquals(40f, ((BubbleSeekBar) again.findViewById(R.id.sb_volume)).getProgressFloat(), 0.01f);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_type_2)).isChecked());
        // Closed before the next row is clicked, so the latest dialog afterwards is the text sound
        // dialog.
        again.dismiss();
        sound.findViewById(R.id.label_text_sound).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_type_3)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        sound.findViewById(R.id.label_start_sound).performClick();
        // Clicking the second choice in the popup takes effect at once, with no confirm step, so
        // the player already reports start_2.
        latestPopup().getContentView().findViewById(R.id.rb_2).performClick();
        assertEquals(R.raw.start_2, SoundPlayer.getInstance().getStartMusicRes());
        latestPopup().dismiss();
        sound.findViewById(R.id.label_start_sound).performClick();
        assertTrue(((RadioButton) latestPopup().getContentView().findViewById(R.id.rb_2)).isChecked());
        latestPopup().dismiss();
    }

    /**
     * Returns the popup the application shadow recorded most recently, so it is only meaningful
     * right after the click that shows one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
