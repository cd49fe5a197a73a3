/*
 * Dialog that sets the volume and stream type of either the device sound player or the
 * text-to-speech engine. setMode picks the target and loads its current volume into the seek bar
 * and its type into the radio group. Radio changes update soundType. Confirm writes the bar value
 * divided by 100 and soundType back to that target, then dismisses. Without setMode, mode stays
 * MODE_DEVICE and soundType 2, but the bar is never loaded from the player.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;
import com.dev.lei.operate.SoundPlayer;
import com.dev.lei.util.TTS;
import com.dev.lei.utils.CommonDialog.CommonDialog;
import com.xw.repo.BubbleSeekBar;

public class SoundSetDialog extends CommonDialog {
    public static final int MODE_DEVICE = 0, MODE_TTS = 1;
    private View contentView;
    private TextView titleView;
    private TextView confirmView;
    private ImageView closeView;
    private RadioGroup typeGroup;
    private RadioButton type1Button;
    private RadioButton type2Button;
    private RadioButton type3Button;
    private BubbleSeekBar volumeBar;

    private int mode = MODE_DEVICE;
    /**
     * Stream type code passed to the target; the three radio buttons map to 2, 3 and 4.
     */
    private int soundType = 2;

    public SoundSetDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.dialog_set_sound, null);
        titleView = contentView.findViewById(R.id.tv_title);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        volumeBar = contentView.findViewById(R.id.sb_volume);
        closeView = contentView.findViewById(R.id.delete);
        typeGroup = contentView.findViewById(R.id.rg_sound_type);
        type1Button = contentView.findViewById(R.id.rb_type_1);
        type2Button = contentView.findViewById(R.id.rb_type_2);
        type3Button = contentView.findViewById(R.id.rb_type_3);
        setContentView(contentView);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(R.drawable.shape_oval_bg_fff);
        confirmView.setOnClickListener(this::onConfirmClick);
        closeView.setOnClickListener(this::onCloseClick);
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Device mode uses the float progress and TTS the integer one, so a bar at 55.5 gives 0.555 to
     * the player but 0.55 to TTS. A mode that is neither constant only dismisses.
     */
    private void onConfirmClick(View view) {
        if (mode == MODE_DEVICE) {
            SoundPlayer.getInstance().setVolume(volumeBar.getProgressFloat() / 100f);
            SoundPlayer.getInstance().setStreamType(soundType);
        } else if (mode == MODE_TTS)
            TTS.getInstance().setVolumeAndType(volumeBar.getProgress() / 100f, soundType);
        dismiss();
    }

    /**
     * Any other id leaves soundType unchanged.
     */
    private void onTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_type_1:
                soundType = 2;
                break;
            case R.id.rb_type_2:
                soundType = 3;
                break;
            case R.id.rb_type_3:
                soundType = 4;
                break;
            default:
                break;
        }
    }


    /**
     * Target volumes of 0 to 1 are scaled to 0 to 100 for the bar. Type 2 checks the first button,
     * 3 the second, and any other value the third. Returns this for chaining.
     */
    public SoundSetDialog setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_DEVICE) {
            float volume = SoundPlayer.getInstance().getVolume();
            volumeBar.setProgress(volume * 100f);
            soundType = SoundPlayer.getInstance().getStreamType();
        } else if (mode == MODE_TTS) {
            float volume = TTS.getInstance().getVolume();
            volumeBar.setProgress(volume * 100);
            soundType = TTS.getInstance().getVolumeType();
        }
        if (soundType == 2)
            type1Button.setChecked(true);
        else if (soundType == 3) {
            type2Button.setChecked(true);
        } else {
            type3Button.setChecked(true);
        }
        return this;
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);

    }

    @Override
    public void show() {
        // Showing an already visible dialog does nothing.
        if (!isShowing())
            super.show();
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

}
