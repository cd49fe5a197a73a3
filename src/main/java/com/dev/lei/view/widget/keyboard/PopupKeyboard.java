/*
 * License-plate keyboard built in code: attach binds it to an InputView and an Activity, and
 * clicking any field adds the keyboard to the bottom of the activity's content view. updateKeys
 * rebuilds the keys from the selected field index, in rows of ten, on every show, key press,
 * delete and plate-type change. Key presses edit the InputView first and then notify the
 * Controller's listeners, and the Engine's plate type decides the field count, 7 or 8.
 */
package com.dev.lei.view.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.view.widget.keyboard.listener.ToggleListener;
import com.dev.lei.view.widget.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号键盘：贴在页面底部，按 InputView 当前选中的格子给出按键——
 * 第 1 位省份简称，第 2 位字母，之后字母和数字（不含 I、O），普通车牌最后一位还可选学、警、港、澳、挂。
 * getEngine() 设车牌类型，getController() 绑定类型切换和输入监听。
 */
public class PopupKeyboard {

    private static final String[] PROVINCES = {
            "京", "津", "渝", "沪", "冀", "晋", "辽", "吉", "黑", "苏",
            "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "琼",
            "川", "贵", "云", "陕", "甘", "青", "蒙", "桂", "宁", "新",
            "藏"};
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final String[] SPECIAL_ENDINGS = {"学", "警", "港", "澳", "挂"};
    /**
     * Rows hold ten keys; a shorter last row is padded with empty views.
     */
    private static final int KEYS_PER_ROW = 10;

    private final Context context;
    private final LinearLayout keyboardView;
    private final LinearLayout keysLayout;
    private final Engine engine = new Engine();
    private final Controller controller = new Controller();
    private InputView inputView;
    /**
     * Set in attach; show, updateKeys and Engine.setNewEnergy all use inputView, so attach must
     * come first.
     */
    private Activity activity;

    public PopupKeyboard(Context context) {
        this.context = context;
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(0xFFD1D5DB);
        int padding = dp(4);
        keyboardView.setPadding(padding, padding, padding, padding);
        // 键盘上的触摸不要落到下面的页面
        keyboardView.setClickable(true);

        keysLayout = new LinearLayout(context);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardView.addView(keysLayout);

        LinearLayout functionRow = newRow();
        functionRow.addView(newKey("删除", 0xFFFFFFFF, v -> onDeleteKey()), keyParams());
        functionRow.addView(newKey("完成", 0xFFFF8A00, v -> onDoneKey()), keyParams());
        keyboardView.addView(functionRow);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 把键盘接到车牌输入框上：点输入框的格子就在 activity 底部显示键盘。
     */
    public void attach(InputView inputView, Activity activity) {
        this.inputView = inputView;
        this.activity = activity;
        // Field count follows the current type: 8 for new-energy plates, 7 otherwise.
        inputView.setFieldCount(engine.isNewEnergy() ? 8 : 7);
        inputView.setOnFieldClickListener(index -> show());
    }

    public Engine getEngine() {
        return engine;
    }

    public Controller getController() {
        return controller;
    }

    private void show() {
        updateKeys();
        // The parent check keeps repeated field clicks from adding the keyboard twice; later
        // clicks only refresh the keys.
        if (keyboardView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            content.addView(keyboardView, params);
        }
    }

    /**
     * 收起键盘。activity 为 attach 时给的页面。
     */
    public void dismiss(Activity activity) {
        if (keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
    }

    /**
     * 按选中格子的位置换一套按键。
     */
    private void updateKeys() {
        keysLayout.removeAllViews();
        List<String> keys = keysFor(inputView.getSelectedIndex());
        LinearLayout row = null;
        // Example: the province field has 31 keys, giving three full rows and a fourth with one
        // key.
        for (int i = 0; i < keys.size(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = newRow();
                keysLayout.addView(row);
            }
            String key = keys.get(i);
            row.addView(newKey(key, 0xFFFFFFFF, v -> onCharKey(key)), keyParams());
        }
        // 最后一行不满时用空位补齐，让按键宽度一致
        int rest = keys.size() % KEYS_PER_ROW;
        // That fourth row gets nine empty views; row stays null only when there are no keys at
        // all.
        if (row != null && rest != 0) {
            for (int i = rest; i < KEYS_PER_ROW; i++) {
                row.addView(new View(context), keyParams());
            }
        }
    }

    /**
     * Index 0 gives the provinces only, index 1 the 24 letters, and every later index digits
     * first, then letters.
     */
    private List<String> keysFor(int index) {
        List<String> keys = new ArrayList<>();
        if (index == 0) {
            for (String province : PROVINCES) {
                keys.add(province);
            }
            return keys;
        }
        if (index > 1) {
            for (char c : DIGITS.toCharArray()) {
                keys.add(String.valueOf(c));
            }
        }
        for (char c : LETTERS.toCharArray()) {
            keys.add(String.valueOf(c));
        }
        // Example for a 7-field normal plate: index 6 gets 10 digits, 24 letters and the 5 special
        // endings, 39 keys in four rows.
        if (!engine.isNewEnergy() && index == inputView.getFieldCount() - 1) {
            for (String ending : SPECIAL_ENDINGS) {
                keys.add(ending);
            }
        }
        return keys;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView newKey(String text, int color, View.OnClickListener listener) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // White keys get dark text; any other background gets white text.
        key.setTextColor(color == 0xFFFFFFFF ? 0xFF333333 : 0xFFFFFFFF);
        key.setBackgroundColor(color);
        key.setOnClickListener(listener);
        return key;
    }

    /**
     * 一行里平分宽度的按键位置，四周留 2dp 的缝。
     */
    private LinearLayout.LayoutParams keyParams() {
        // Width 0 with weight 1 splits the row equally among its keys, including the padding
        // views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1);
        int margin = dp(2);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void onCharKey(String key) {
        // Read before input so it reflects the field the character was typed into.
        boolean wasLast = inputView.getSelectedIndex() == inputView.getFieldCount() - 1;
        inputView.input(key);
        updateKeys();
        boolean completed = inputView.isCompleted();
        controller.notifyChanged();
        // Automatic completion is reported only when the key went into the last field and the
        // whole plate is complete; notifyChanged always runs first.
        if (wasLast && completed) {
            controller.notifyCompleted(true);
        }
    }

    private void onDeleteKey() {
        inputView.delete();
        updateKeys();
        controller.notifyChanged();
    }

    private void onDoneKey() {
        // Reports completion whatever the fill state; listeners get the value as it stands with
        // isAuto false.
        controller.notifyCompleted(false);
    }

    /**
     * 车牌类型。
     */
    public class Engine {
        private boolean newEnergy;

        /**
         * true 为新能源车牌（8 位），false 为普通车牌（7 位）。要在 attach 之后调用。
         */
        public void setNewEnergy(boolean newEnergy) {
            this.newEnergy = newEnergy;
            // The field count changes at once; updateKeys then recomputes keysFor with the new
            // type, which decides whether special endings are offered.
            inputView.setFieldCount(newEnergy ? 8 : 7);
            // 键盘正显示时按新类型换一套按键
            if (keyboardView.getParent() != null) {
                updateKeys();
            }
        }

        public boolean isNewEnergy() {
            return newEnergy;
        }
    }

    /**
     * 类型切换和输入监听。
     */
    public class Controller {
        /**
         * Off by default, so bound toggle views ignore clicks until setToggleEnabled(true).
         */
        private boolean toggleEnabled;
        private final List<KeyboardListener> listeners = new ArrayList<>();

        /**
         * 是否允许点切换按钮改车牌类型。
         */
        public Controller setToggleEnabled(boolean enabled) {
            this.toggleEnabled = enabled;
            return this;
        }

        /**
         * 点 listener 的切换按钮时在普通、新能源之间切换，然后回调 onTypeChanged。
         */
        public Controller bindToggleListener(ToggleListener listener) {
            listener.getToggleView().setOnClickListener(v -> {
                if (!toggleEnabled) {
                    return;
                }
                // The type flips before onTypeChanged and notifyChanged, so both see the new field
                // count and value.
                engine.setNewEnergy(!engine.isNewEnergy());
                listener.onTypeChanged(engine.isNewEnergy());
                notifyChanged();
            });
            return this;
        }

        public Controller addKeyboardListener(KeyboardListener listener) {
            listeners.add(listener);
            return this;
        }

        private void notifyChanged() {
            String value = inputView.getValue();
            boolean completed = inputView.isCompleted();
            for (KeyboardListener listener : listeners) {
                // Every listener gets the same value and completion flag, in the order the
                // listeners were added.
                listener.onChanged(value, completed);
            }
        }

        private void notifyCompleted(boolean isAuto) {
            String value = inputView.getValue();
            for (KeyboardListener listener : listeners) {
                listener.onCompleted(value, isAuto);
            }
        }
    }
}
