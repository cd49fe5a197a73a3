package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.operate.SoundPlayer;
import com.kyleduo.switchbutton.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J7: the sound settings and the app's function switches, kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void soundsAndFunctionSwitchesAreKeptAndShownWhenReopened() {
        Phone.servers().addCar("13900075001", "860000075001", "沪A75001");
        ActivityController<MainActivity> main = Phone.openMainScreen("13900075001", "123456");
        SettingActivity.start();
        SettingActivity settings = Phone.next(SettingActivity.class);
        settings.findViewById(R.id.label_sound).performClick();
        SoundActivity sound = Phone.next(SoundActivity.class);

        sound.findViewById(R.id.label_ctrl_sound).performClick();
        Dialog control = ShadowDialog.getLatestDialog();
        ((BubbleSeekBar) control.findViewById(R.id.sb_volume)).setProgress(40f);
        control.findViewById(R.id.rb_type_2).performClick();
        control.findViewById(R.id.tv_confirm).performClick();
        sound.findViewById(R.id.label_text_sound).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        voice.findViewById(R.id.rb_type_3).performClick();
        voice.findViewById(R.id.tv_confirm).performClick();

        sound.findViewById(R.id.label_ctrl_sound).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(40f, ((BubbleSeekBar) again.findViewById(R.id.sb_volume)).getProgressFloat(), 0.01f);
        assertTrue(((RadioButton) again.findViewById(R.id.rb_type_2)).isChecked());
        again.dismiss();
        sound.findViewById(R.id.label_text_sound).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_type_3)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        sound.findViewById(R.id.label_start_sound).performClick();
        latestPopup().getContentView().findViewById(R.id.rb_2).performClick();
        assertEquals(R.raw.start_2, SoundPlayer.getInstance().getStartMusicRes());
        latestPopup().dismiss();
        sound.findViewById(R.id.label_start_sound).performClick();
        assertTrue(((RadioButton) latestPopup().getContentView().findViewById(R.id.rb_2)).isChecked());
        latestPopup().dismiss();

        // The function switches, from the settings screen's function row.
        AppFuncActivity.start();
        AppFuncActivity functions = Phone.next(AppFuncActivity.class);
        functions.findViewById(R.id.switch_car_air).performClick();
        functions.finish();
        AppFuncActivity.start();
        assertTrue(((SwitchButton) Phone.next(AppFuncActivity.class).findViewById(R.id.switch_car_air)).isChecked());
        // Back on the car page, its more button now opens the air panel.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_btn_more).getVisibility());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
