/*
 * Builds a title bar entirely in code inside a FrameLayout: a back ImageView on the left, a
 * centered single-line title and a horizontal row of actions on the right, each barHeight tall.
 * Top padding equals the status bar height, so the children sit below it. addAction asks each
 * Action to create its view for the bar height, sizes it from getActionWidth and getMargin, and
 * routes its clicks through performAction.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.dev.lei.R;

/**
 * 标题栏：左边返回键，中间标题，右边一排动作（图标或文字按钮）。
 * 页面都画到状态栏下面（BaseActivity 设了 LAYOUT_FULLSCREEN），所以标题栏顶部留出状态栏的高度。
 * 返回键默认关闭所在的 Activity，setLeftClickListener 可以换掉。
 */
public class TitleBar extends FrameLayout {

    private ImageView leftView;
    private TextView titleView;
    private LinearLayout actionLayout;
    /**
     * 48dp in pixels; used as the back button size, the title and action row height and the basis
     * for action paddings.
     */
    private int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 状态栏高度（像素），页面用它给自己画的标题区域留位置。
     */
    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        // barHeight must be set before any child is created, since all their sizes derive from it.
        barHeight = dp(48);
        // 背景跟随主题的 colorPrimary，布局里设了 background 时以布局为准
        if (getBackground() == null) {
            TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            // Falls back to the fixed orange when the theme does not define colorPrimary.
            setBackgroundColor(ta.getColor(0, 0xFFFF8A00));
            ta.recycle();
        }
        // Padding only at the top; the bar's total height is the status bar height plus the
        // children's height.
        setPadding(0, getStatusBarHeight(), 0, 0);

        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.abc_ic_ab_back_material);
        // White tint for the default arrow; setLeftImageResource removes it for custom icons.
        leftView.setColorFilter(Color.WHITE);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL);
        addView(leftView, leftParams);
        leftView.setOnClickListener(this::onBackClick);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setCompoundDrawablePadding(dp(4));
        // 左右各留出一个按钮的宽度，标题始终居中
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        // Equal left and right margins keep a wrap-content title centered while leaving room for
        // the back button or an action of similar width; a long title is cut with an ellipsis
        // inside these margins.
        titleParams.leftMargin = barHeight + dp(24);
        titleParams.rightMargin = barHeight + dp(24);
        addView(titleView, titleParams);

        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private void onBackClick(View v) {
        // Walks the context chain because a view's context may be a wrapper around the Activity
        // rather than the Activity itself.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    private static Activity findActivity(Context context) {
        // Each step unwraps one level; the loop ends at the first Activity found, or returns null
        // at a context that is not a wrapper, in which case the back click does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 标题右边的小图标，例如切换车辆的下拉箭头。
     */
    public void setTitleDrawable(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 换掉左边的返回图标，图标按原色显示。
     */
    public void setLeftImageResource(int resId) {
        leftView.clearColorFilter();
        leftView.setImageResource(resId);
    }

    /**
     * 左边按钮的点击改由调用方处理，不再关闭页面。
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public View getLeftView() {
        return leftView;
    }

    /**
     * 在右边追加一个动作，返回它的视图（图标动作是 ImageView，文字动作是 TextView）。
     */
    public View addAction(Action action) {
        View view = action.createView(getContext(), barHeight);
        view.setOnClickListener(action::performAction);
        // Height MATCH_PARENT makes each action as tall as the action row, which is barHeight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(action.getActionWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = action.getMargin();
        actionLayout.addView(view, params);
        return view;
    }

    public void removeAllActions() {
        actionLayout.removeAllViews();
    }

    /**
     * 标题栏右边的动作。点击先到 performAction，默认依次交给 onAction、onClick，
     * 子类重写其中任意一个即可。
     */
    public abstract static class Action {

        /**
         * Subclasses may override performAction, onAction or onClick; overriding an earlier link
         * in this chain skips the later ones unless it calls super.
         */
        public void performAction(View view) {
            onAction(view);
        }

        public void onAction(View view) {
            onClick(view);
        }

        public void onClick(View view) {
        }

        /**
         * 动作所占的宽度，默认按内容。
         */
        public int getActionWidth() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        /**
         * 动作右边的间距。
         */
        public int getMargin() {
            return 0;
        }

        /**
         * Package-private and abstract, so only subclasses in this package can supply the view;
         * TitleBarAction creates an ImageView and ButtonAction a TextView.
         */
        abstract View createView(Context context, int barHeight);
    }

    /**
     * 图标动作。
     */
    public abstract static class TitleBarAction extends Action {
        private final int drawable;
        private final int width;

        public TitleBarAction(int drawable) {
            this(drawable, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public TitleBarAction(int drawable, int width) {
            this.drawable = drawable;
            this.width = width;
        }

        @Override
        public int getActionWidth() {
            return width;
        }

        /**
         * 图标显示的宽度，0 为图标原大小。
         */
        public int getIconWidth() {
            return 0;
        }

        @Override
        View createView(Context context, int barHeight) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawable);
            int iconWidth = getIconWidth();
            int actionWidth = getActionWidth();
            // Example: barHeight 144 px, icon width 60, action width WRAP_CONTENT (negative, so at
            // most 0): side padding becomes 36, max width 132, top and bottom padding (144 - 60) /
            // 2 = 42. With action width 120 instead, side padding is (120 - 60) / 2 = 30 and no
            // max width is set.
            if (iconWidth > 0) {
                // 图标缩放到 iconWidth，动作宽度比图标宽时多出的部分平分到两边
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                int sidePadding = actionWidth > iconWidth ? (actionWidth - iconWidth) / 2 : 0;
                if (actionWidth <= 0) {
                    // 按内容定宽时两边留出与文字动作一样的边距，不贴着屏幕边
                    sidePadding = barHeight / 4;
                    imageView.setMaxWidth(iconWidth + 2 * sidePadding);
                }
                int topPadding = barHeight > iconWidth ? (barHeight - iconWidth) / 2 : 0;
                imageView.setPadding(sidePadding, topPadding, sidePadding, topPadding);
            } else {
                // 原大小居中；动作宽度比图标窄时缩小到放得下，不裁掉
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A fixed action width keeps the icon without padding; only a content-sized action
                // gets quarter-bar padding on each side.
                if (actionWidth <= 0) {
                    int padding = barHeight / 4;
                    imageView.setPadding(padding, 0, padding, 0);
                }
            }
            return imageView;
        }
    }

    /**
     * 文字按钮动作。
     */
    public abstract static class ButtonAction extends Action {
        private final String text;

        public ButtonAction(String text) {
            this.text = text;
        }

        @Override
        View createView(Context context, int barHeight) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            // Same quarter-bar side padding as content-sized icon actions, for example 36 px on a
            // 144 px bar.
            int padding = barHeight / 4;
            textView.setPadding(padding, 0, padding, 0);
            return textView;
        }
    }
}
