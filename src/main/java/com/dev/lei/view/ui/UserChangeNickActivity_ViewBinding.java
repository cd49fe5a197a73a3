/*
 * Looks up the edit box, tip text and title bar by id, checks their types and stores them into the
 * nickname activity's fields. unbind sets those fields back to null and throws if it is called a
 * second time.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

public class UserChangeNickActivity_ViewBinding implements Unbinder {
    private UserChangeNickActivity target;

    @UiThread
    public UserChangeNickActivity_ViewBinding(UserChangeNickActivity target) {
        // Uses the decor view as the lookup root, so the activity's content view must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserChangeNickActivity_ViewBinding(UserChangeNickActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not an AutoClearEditText; the quoted text
        // names the field in that error.
        target.userNick = Utils.findRequiredViewAsType(source, R.id.userNickName, "field 'userNick'", AutoClearEditText.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserChangeNickActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userNick = null;
        target.tvTips = null;
        target.title_bar = null;
    }
}
