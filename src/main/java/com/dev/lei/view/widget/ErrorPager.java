/*
 * Full-page hint view with a text line, an optional top icon and an optional home button; every
 * method returns this so calls chain. The show…Hint methods render the given text as HTML,
 * followed by a line break and a fixed app string in a highlight color, which is switched for
 * Car19.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;

public class ErrorPager extends RelativeLayout {

    private View rootView;
    /**
     * 提示文字
     */
    private TextView hintText;
    /**
     * Opens a new line and a font tag, so the fixed string appended after it takes that color. For
     * example, showRetryHint("Failed") shows Failed, then the retry string on the next line in
     * color.
     */
    private String colorTagSuffix = "<br><font color='#FE7506'>";

    public ErrorPager(Context context) {
        this(context, null);
    }

    public ErrorPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = inflate(context, R.layout.view_error_pager, this);
        hintText = rootView.findViewById(R.id.tv_hint_msg);
        rootView.setBackgroundColor(getResources().getColor(R.color.page_item_color));
        // Even with a null listener, setOnClickListener marks the view clickable, so taps on the
        // pager are consumed instead of reaching views beneath it.
        setOnClickListener(null);
        if (CarType.isCar19()) {
            colorTagSuffix = "<br><font color='#56D156'>";
        }
    }

    public ErrorPager hide() {
        setVisibility(GONE);
        return this;
    }

    /**
     * The value goes straight to setBackgroundColor, so it must be a color value, not a resource
     * id.
     */
    public ErrorPager setBgColor(int colorId) {
        setBackgroundColor(colorId);
        return this;
    }

    public ErrorPager showEmptyIcon() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_empty_recommend);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon sits above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hintText.setCompoundDrawables(null, drawable, null, null);
        return this;
    }

    public ErrorPager showHintWithAdd(String hint) {
        hintText.setText(Html.fromHtml(hint + colorTagSuffix + Utils.getApp().getString(R.string.hint_add)));
        return this;
    }

    /**
     * Sets a string resource as plain text, with no HTML and no suffix.
     */
    public ErrorPager setHintResId(int id) {
        hintText.setText(id);
        return this;
    }

    public ErrorPager setHintHtml(String content) {
        hintText.setText(Html.fromHtml(content));
        return this;
    }

    public ErrorPager showRecommendHint(String hint) {
        hintText.setText(Html.fromHtml(hint + colorTagSuffix + Utils.getApp().getString(R.string.hint_recommend)));
        return this;
    }

    /**
     * The home button is made visible only when a listener is set here.
     */
    public ErrorPager setHomeClickListener(OnClickListener listener) {
        Button view = rootView.findViewById(R.id.btn_home);
        view.setVisibility(VISIBLE);
        view.setOnClickListener(listener);
        return this;
    }

    public ErrorPager setHintClickListener(OnClickListener listener) {
        hintText.setOnClickListener(listener);
        return this;
    }

    public ErrorPager showRetryHint(String hint) {
        hintText.setText(Html.fromHtml(hint + colorTagSuffix + Utils.getApp().getString(R.string.hint_retry)));
        return this;
    }

    public ErrorPager show() {
        setVisibility(VISIBLE);
        return this;
    }
}
