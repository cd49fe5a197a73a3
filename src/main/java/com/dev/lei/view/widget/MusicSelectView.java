/*
 * Offers a popup of radio buttons for choosing the start sound used by SoundPlayer. On
 * construction it checks the button that matches SoundPlayer's current resource and then listens
 * for changes. Each choice saves a sound name, and every choice except the first also plays it at
 * once. Taps that reach the root view close the full-screen popup.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.operate.SoundPlayer;

public class MusicSelectView {
    private View rootView;
    private PopupHelper popupHelper;

    public MusicSelectView() {
        initView();
    }

    private void initView() {
        rootView = View.inflate(Utils.getApp(), R.layout.pop_start_music, null);
        RadioGroup rg = rootView.findViewById(R.id.rg);
        int startMusicRes = SoundPlayer.getInstance().getStartMusicRes();
        // Buttons are picked by child index: 0 for a resource of -1, and 1 to 4 for start_1 to
        // start_4. Any other value leaves no button checked, so the group's child order must
        // match.
        if (startMusicRes == -1) {
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
        } else if (startMusicRes == R.raw.start_1) {
            ((RadioButton) rg.getChildAt(1)).setChecked(true);
        } else if (startMusicRes == R.raw.start_2) {
            ((RadioButton) rg.getChildAt(2)).setChecked(true);
        } else if (startMusicRes == R.raw.start_3) {
            ((RadioButton) rg.getChildAt(3)).setChecked(true);
        }
        if (startMusicRes == R.raw.start_4) {
            ((RadioButton) rg.getChildAt(4)).setChecked(true);
        }
        // The listener is attached after the initial check, so restoring the saved choice neither
        // saves nor plays anything.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_0:
                    // The first choice stores an empty name and plays nothing.
                    SoundPlayer.getInstance().setStartMusic("");
                    break;
                case R.id.rb_1:
                    SoundPlayer.getInstance().setStartMusic("start_1");
                    SoundPlayer.getInstance().playStart();
                    break;
                case R.id.rb_2:
                    SoundPlayer.getInstance().setStartMusic("start_2");
                    SoundPlayer.getInstance().playStart();
                    break;
                case R.id.rb_3:
                    SoundPlayer.getInstance().setStartMusic("start_3");
                    SoundPlayer.getInstance().playStart();
                    break;
                case R.id.rb_4:
                    SoundPlayer.getInstance().setStartMusic("start_4");
                    SoundPlayer.getInstance().playStart();
                    break;
                default:
                    break;
            }
        });
        popupHelper = new PopupHelper(rootView);

        // Taps that reach the root view close the popup.
        rootView.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        dismiss();
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    /**
     * Drops only this object's reference; the PopupHelper keeps its own reference to the same
     * view.
     */
    public void clearRoot() {
        rootView = null;
    }

    public void show(View parent) {
        popupHelper.showFromBack(parent);
    }
}
