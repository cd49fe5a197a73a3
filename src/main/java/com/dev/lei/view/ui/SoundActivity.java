/*
 * Shows the sound settings screen, which has three entries. Control sound and text sound each open
 * a SoundSetDialog; they differ only in the mode passed (0 or 1) and the title. Start sound opens
 * a music picker attached to the clicked view. For Car19 the text-sound entry is hidden.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.MusicSelectView;
import com.dev.lei.view.widget.SoundSetDialog;
import com.dev.lei.view.widget.TitleBar;

public class SoundActivity extends BaseActivity {

    private TitleBar titleBar;
    private Label51 ctrlSoundLabel;
    private Label51 textSoundLabel;
    private Label51 startSoundLabel;
    /**
     * setMode returns the dialog, so mode and construction chain together. Mode 0 is paired with
     * the control-sound title.
     */
    private void showCtrlSoundDialog(View view) {
        SoundSetDialog dialog = new SoundSetDialog(this).setMode(0);
        dialog.setTitle(R.string.hint_ctrl_sound);
        dialog.show();
    }

    private void showTextSoundDialog(View view) {
        // Same dialog class as the control-sound entry, but with mode 1 and the text-sound title.
        SoundSetDialog dialog = new SoundSetDialog(this).setMode(1);
        dialog.setTitle(R.string.hint_text_sound);
        dialog.show();
    }

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), SoundActivity.class));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        ctrlSoundLabel = findView(R.id.label_ctrl_sound);
        textSoundLabel = findView(R.id.label_text_sound);
        startSoundLabel = findView(R.id.label_start_sound);
        // For Car19 only the control-sound and start-sound entries remain.
        if (CarType.isCar19()) {
            textSoundLabel.setVisibility(View.GONE);
        }
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_sound), true, null);
    }

    @Override
    protected void initListener() {
        ctrlSoundLabel.setOnClickListener(v -> {
            showCtrlSoundDialog(v );
        });

        textSoundLabel.setOnClickListener(v -> {
            showTextSoundDialog(v);
        });

        startSoundLabel.setOnClickListener(v -> {
            // A new MusicSelectView is created on each click and shown with the clicked view
            // passed in.
            new MusicSelectView().show(v);
        });
    }
}
