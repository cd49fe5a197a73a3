/*
 * Hosts the main screen: a title bar whose widgets vary by car type, above a tab strip bound to a
 * lazy view pager whose pages come from the menu list. On each menu change the page cache is
 * rebuilt through the menu factory. bindFragment wires each page to the shared pager and records
 * which positions hold the car, location and window pages. Tab selection guards the location and
 * window tabs. When the current car has no GPS or its service has expired, it snaps back to the
 * previous tab instead. The fragment receives event-bus events between onCreateView and
 * onDestroyView.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.bean.listener.IPageShow;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.mode.event.MenuFragmentFactory;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.MainPagerAdapter;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.UserPopup;
import com.dev.lei.view.widget.MenuEditor;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment2 extends BaseFragment implements IPageShow {
    private RelativeLayout bleIconLayout;
    private RelativeLayout userLayout;
    private TextView bleStatusText;
    private XTabLayout tabLayout;
    private LazyViewPager viewPager;

    /**
     * Set by bindFragment to the last car page in the menu. The BLE click, hidden-state forwarding
     * and the service-expiry check all go through it. It is null after clearFragments until the
     * pages are rebuilt.
     */
    private BaseCarFragment carFragment;
    private CarLocationFragment locationFragment;

    /**
     * The tab the pager last settled on; guarded tabs revert to it when their checks fail.
     */
    private int currentTabIndex = 0;
    private MainPagerAdapter pagerAdapter;
    /**
     * Position-to-page map shared with MainPagerAdapter; onMenuChangeEvent fills it and
     * clearFragments empties it.
     */
    private final SparseArray<BaseFragment> fragmentCache = new SparseArray<>();
    private MenuFragmentFactory menuFactory;
    /**
     * Positions of the location and window pages, -1 while that page is absent, so no tab index
     * matches them.
     */
    private int locationTabPosition = -1;
    private int windowTabPosition = -1;

    private ImageView bleIcon;
    private ImageView messageIcon;
    private ImageView quickBindIcon;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View rootView) {
        bleIconLayout = findView(R.id.rl_ble_icon);
        userLayout = findView(R.id.rl_user);
        bleStatusText = findView(R.id.tv_ble_status);

        View statusBarView = findView(R.id.v_status_bar);
        tabLayout = rootView.findViewById(R.id.table);
        viewPager = rootView.findViewById(R.id.viewPager);
        bleIcon = rootView.findViewById(R.id.iv_ble_icon);
        messageIcon = rootView.findViewById(R.id.iv_message);
        quickBindIcon=rootView.findViewById(R.id.iv_quick_bind);

        // Sizes the placeholder view to the system status bar height so the title content sits
        // below the status bar.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = TitleBar.getStatusBarHeight();
        statusBarView.setLayoutParams(params);

        // Car8 shows a menu button in place of the BLE icon. The next two groups hide the title
        // bar and status-bar spacer, and the first of them also swaps the BLE icon for the user
        // button.
        if (CarType.isCar8()) {
            MenuEditor mPopupMenu = new MenuEditor();
            ImageView img = rootView.findViewById(R.id.iv_menu);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(mPopupMenu::show);
            bleIconLayout.setVisibility(View.GONE);
            onCar8Setup();
        } else if (CarType.isCar19() || CarType.isCar21() || CarType.isCar24()||CarType.isCar30()) {
            findView(R.id.ll_titlebar).setVisibility(View.GONE);
            findView(R.id.v_status_bar).setVisibility(View.GONE);
            bleIconLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        } else if (CarType.isCar25() || CarType.isCar26() || CarType.isCar27()||CarType.isCar28()||CarType.isCar29()) {
            findView(R.id.ll_titlebar).setVisibility(View.GONE);
            findView(R.id.v_status_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the references the host needs from each newly created page and hands the pager to the
     * pages that use it. It returns the same fragment so it can be stored inline. When a kind
     * appears twice, the later page overwrites the earlier reference.
     */
    private BaseFragment bindFragment(BaseFragment fragment, int position) {
        if (fragment instanceof BaseCarFragment) {
            carFragment = (BaseCarFragment) fragment;
            carFragment.setPagerView(viewPager, bleStatusText);
            carFragment.setIconView(bleIcon);
        } else if (fragment instanceof CarLocationFragment) {
            locationFragment = (CarLocationFragment) fragment;
            locationFragment.setViewPager(viewPager);
            locationTabPosition = position;
        } else if (fragment instanceof LocatorFragment) {
            ((LocatorFragment) fragment).setPager(viewPager);
        } else if (fragment instanceof WindowFragment) {
            windowTabPosition = position;
        }
        return fragment;
    }

    /**
     * Must run before onMenuChangeEvent, which calls notifyDataSetChanged on the adapter created
     * here.
     */
    private void setupTabs() {
        tabLayout.setxTabDisplayNum(4);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentCache);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 4, up to four pages on each side of the current one stay alive.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Only the location and window tabs are guarded; every other tab switches
                // directly.
                if (tab.getPosition() == locationTabPosition || tab.getPosition() == windowTabPosition) {
                    CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
                    // Reverting both the pager and the tab keeps them in step; requireNonNull
                    // throws if no tab exists at currentTabIndex. A current car without GPS gets
                    // the unbind-GPS dialog, and no car at all gets the activation dialog.
                    if (currentCar == null || currentCar.getGps() == null) {
                        viewPager.setCurrentItem(currentTabIndex);
                        Objects.requireNonNull(tabLayout.getTabAt(currentTabIndex)).select();
                        if (currentCar != null) {
                            OperateDialogs.getInstance().showUnbindGpsDialog(getActivity());
                        } else {
                            OperateDialogs.getInstance().showActivationDialog(getActivity());
                        }
                    } else if (carFragment != null && carFragment.checkServiceExpiredAndAlert(true)) {
                        viewPager.setCurrentItem(currentTabIndex);
                        Objects.requireNonNull(tabLayout.getTabAt(currentTabIndex)).select();
                    } else {
                        viewPager.setCurrentItem(tab.getPosition());
                        currentTabIndex = tab.getPosition();
                    }
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                    currentTabIndex = tab.getPosition();
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {
        menuFactory = new MenuFragmentFactory();
        setupTabs();
        // Builds the initial pages with a synthetic event. The Car24 hook below must follow it,
        // because carFragment is only set while pages are bound.
        onMenuChangeEvent(new ChangeMenuEvent(false));
        if (carFragment instanceof Car24Fragment) {
            ((Car24Fragment) carFragment).setParentPager(viewPager);
        }
    }

    /**
     * Creates the user popup on the first click and reuses it afterwards.
     */
    private void showMenuPopup(View view) {
        if (menuPopup == null) {
            menuPopup = new UserPopup();
        }
        menuPopup.handleClick(view);
    }

    @Subscribe
    public void changeCarControlRightEvent(ChangeCarControlRightEvent event) {
        if (carFragment instanceof Car8Fragment) {
            ((Car8Fragment) carFragment).updateLayoutSide();
        }
    }

    private void handleCarClick(View view) {
        if (carFragment != null) {
            carFragment.onBleClick(view);
        }
    }

    @Override
    protected void initEvents() {
        messageIcon.setOnClickListener(v -> MessageNewActivity.start());
        bleIconLayout.setOnClickListener(this::handleCarClick);
        userLayout.setOnClickListener(this::showMenuPopup);
        quickBindIcon.setOnClickListener(v->QuickBindActivity.start());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so bus events are delivered only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearFragments();
    }

    /**
     * Resets the page cache, the page references and both tab positions so a rebuild starts empty.
     * With the positions back at -1, the guard in onTabSelected no longer matches any tab.
     */
    private void clearFragments() {
        if (fragmentCache != null) {
            fragmentCache.clear();
        }
        if (menuFactory != null) {
            menuFactory.release();
        }
        carFragment = null;
        locationFragment = null;
        locationTabPosition = -1;
        windowTabPosition = -1;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the host's hide/show state to the car and location pages.
        if (carFragment != null) {
            carFragment.onHiddenChanged(hidden);
        }
        if (locationFragment != null) {
            locationFragment.onHiddenChanged(hidden);
        }
    }

    @Subscribe
    public void onMenuChangeEvent(ChangeMenuEvent event) {
        // A null event is ignored, and an empty menu list leaves the existing pages in place.
        if (event == null) {
            return;
        }
        List<MenuBean> menus = AppDataManager.getInstance().getMenus(true);
        if (menus.size() > 0) {
            // 清除旧数据
            clearFragments();
            // idx is the pager position and runs ahead of i when a page is inserted. For example,
            // menu indices 1, 3, 4 give positions 0 to 3 holding pages 1, 2, 3 and 4 for a default
            // car type. For Car19 they give positions 0 to 2 holding pages 1, 3 and 4.
            int idx = 0;
            for (int i = 0; i < menus.size(); i++) {
                int index = menus.get(i).getIndex();
                fragmentCache.put(idx, bindFragment(menuFactory.getPage(index), idx));
                idx++;
                if (index == 1 && isDefaultCarType()) {
                    // Page 2 follows page 1 for these car types
                    fragmentCache.put(idx, bindFragment(menuFactory.getPage(2), idx));
                    idx++;
                }
            }
            LogUtils.d("menu--:" + fragmentCache);
            pagerAdapter.notifyDataSetChanged();
            // Selects the first tab 200 ms later rather than at once; selectFirstTab does nothing
            // if no tab exists by then.
            tabLayout.postDelayed(this::selectFirstTab, 200);
        }
    }

    /**
     * True for every car type other than 19, 21, 24 and 25 through 30; only these types get page 2
     * inserted after page 1.
     */
    private boolean isDefaultCarType() {
        return !CarType.isCar19() && !CarType.isCar21() && !CarType.isCar24()
                && !CarType.isCar25() && !CarType.isCar26() && !CarType.isCar27()
                && !CarType.isCar28() && !CarType.isCar29() && !CarType.isCar30();
    }
    private void selectFirstTab() {
        XTabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) tab.select();
    }

    private UserPopup menuPopup;

    @Override
    public void onResume() {
        super.onResume();
        // Asks the data manager to check group messages each time the screen resumes.
        AppDataManager.getInstance().checkGroupMessages();
    }

    private void onCar8Setup() {}
}
