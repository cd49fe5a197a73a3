package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XTabLayout (com.androidkun:XTabLayout, not served by any registry): a row of tabs in
 * a HorizontalScrollView. A tab is a TextView with its title (shrunk to fit a narrow tab) or a custom view; a tap selects it,
 * the selected tab is drawn in the selected colour with a line under it, and the OnTabSelectedListener
 * hears selected / unselected / reselected. setupWithViewPager takes the titles from the pager's
 * adapter, follows its page changes and, until another listener is set, turns the pager to the
 * tapped tab. In scrollable mode (0) each tab is the width divided by the display number; in fixed
 * mode (1, the default) the tabs share the width, or sit in the middle when the gravity is not fill.
 * The colours can come from the layout attributes xTabTextColor, xTabSelectedTextColor and
 * xTabIndicatorColor.
 */
public class XTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Tab selectedTab;
    private OnTabSelectedListener onTabSelectedListener;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerObserver;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabMode = 1;
    private int tabGravity = 0;
    private int displayNum;
    private int textColor = 0xFF999999;
    private int selectedTextColor = 0xFF333333;
    private final int indicatorHeight;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        int indicatorColor = selectedTextColor;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("xTabTextColor".equals(name)) {
                    textColor = colorAttr(attrs, i, textColor);
                } else if ("xTabSelectedTextColor".equals(name)) {
                    selectedTextColor = colorAttr(attrs, i, selectedTextColor);
                } else if ("xTabIndicatorColor".equals(name)) {
                    indicatorColor = colorAttr(attrs, i, indicatorColor);
                }
            }
        }
        indicatorPaint.setColor(indicatorColor);
        setWillNotDraw(false);
    }

    private int colorAttr(AttributeSet attrs, int index, int def) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return getResources().getColor(resId, getContext().getTheme());
        }
        return attrs.getAttributeIntValue(index, def);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final XTabLayout parent;
        private final FrameLayout view;
        private final TextView textView;
        private View customView;
        private int position = -1;

        private Tab(XTabLayout parent) {
            this.parent = parent;
            view = new FrameLayout(parent.getContext());
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextSize(15);
            // a title wider than its tab shrinks until it fits, so that it reads whole
            textView.setAutoSizeTextTypeUniformWithConfiguration(8, 15, 1, TypedValue.COMPLEX_UNIT_SP);
            view.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }

        public Tab setCustomView(int layoutResId) {
            customView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, view, false);
            view.removeAllViews();
            view.addView(customView);
            parent.updateTabViews();
            return this;
        }

        private void setText(CharSequence text) {
            textView.setText(text);
        }
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab, int position) {
        tabs.add(position, tab);
        strip.addView(tab.view, position);
        reindex();
        if (tabs.size() == 1) {
            selectTab(tab);
        }
        requestLayout();
    }

    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        strip.removeView(removed.view);
        removed.position = -1;
        // In this stub, removing the selected tab leaves no tab selected and calls no listener.
        // The library's TabLayout-derived widget instead selects the tab before it, or the first
        // one left.
        if (removed == selectedTab) {
            selectedTab = null;
        }
        reindex();
        requestLayout();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void reindex() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
        updateTabViews();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    /**
     * @param mode 0 可滚动（每个 tab 占 宽度/显示个数），1 固定
     */
    public void setTabMode(int mode) {
        this.tabMode = mode;
        requestLayout();
    }

    public void setTabGravity(int gravity) {
        this.tabGravity = gravity;
        requestLayout();
    }

    /**
     * 一屏显示几个 tab（可滚动模式下每个 tab 的宽度 = 控件宽度 / num）。
     */
    public void setxTabDisplayNum(int num) {
        this.displayNum = num;
        requestLayout();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerAdapter != null && pagerObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        this.viewPager = viewPager;
        pagerAdapter = viewPager.getAdapter();
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectedTab == null || selectedTab.getPosition() != position) {
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        if (pagerAdapter != null) {
            pagerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPager();
                }
            };
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPager();
    }

    /**
     * 按 adapter 的页数和标题重建 tab，并选中 ViewPager 当前页。
     */
    private void populateFromPager() {
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Tab tab = newTab();
            tab.setText(pagerAdapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view);
        }
        reindex();
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
        requestLayout();
    }

    private void selectTab(Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        updateTabViews();
        if (onTabSelectedListener != null) {
            if (old != null) {
                onTabSelectedListener.onTabUnselected(old);
            }
            onTabSelectedListener.onTabSelected(tab);
        }
        post(() -> {
            if (selectedTab != null && selectedTab.view.getParent() == strip) {
                int left = selectedTab.view.getLeft();
                smoothScrollTo(left - (getWidth() - selectedTab.view.getWidth()) / 2, 0);
            }
        });
    }

    private void updateTabViews() {
        for (Tab tab : tabs) {
            boolean selected = tab == selectedTab;
            tab.view.setSelected(selected);
            tab.textView.setTextColor(selected ? selectedTextColor : textColor);
            tab.textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean scrollable = tabMode == 0;
        strip.setGravity(!scrollable && tabGravity != 0 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        float density = getResources().getDisplayMetrics().density;
        for (Tab tab : tabs) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // a tab of a set width keeps a narrow margin, one sized by its title a wider one
            int pad = (int) (12 * density);
            if (scrollable && displayNum > 0) {
                lp.width = width / displayNum;
                lp.weight = 0;
                pad = (int) (4 * density);
            } else if (!scrollable && tabGravity == 0) {
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
            tab.textView.setPadding(pad, 0, pad, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab != null && selectedTab.view.getParent() == strip) {
            int left = strip.getLeft() + selectedTab.view.getLeft();
            int right = strip.getLeft() + selectedTab.view.getRight();
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
