/*
 * Shows the total reward handed over by ActActivity, a four-tab pager of invite states, and
 * buttons to withdraw or open the cash details. initData reads the TotalIcomeBean from the intent,
 * displays it through refreshTotal and requests invite states whose titles go into the pager
 * adapter. An EventRefreshCash event refetches income and runs refreshTotal again, so the amount
 * and the withdraw button follow the server.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.RecommendPagerAdapter;
import com.dev.lei.view.widget.BankInfoDialog;
import com.dev.lei.view.widget.TitleBar;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActDetailActivity extends BaseActivity {

    TitleBar titleBar;
    private TextView tvAllCash;
    private TextView tvTotal;
    private TextView tvCashDetail;
    private XTabLayout tabGift;
    private ViewPager viewPager;
    private RecommendPagerAdapter adapter;

    private TotalIcomeBean totalIncome;

    /**
     * Tab titles are replaced only when the server returns exactly four entries, matching the four
     * tabs set up in initView; other counts and errors leave the titles unchanged.
     */
    private void loadInviteState() {
        ApiClient.getInstance().getInviteStates(AppDataManager.getAdId(), new ResultCallback<List<InviteStateBean>>() {
            @Override
            public void onSuccess(List<InviteStateBean> datas, String msg) {
                if (datas.size() == 4) {
                    adapter.updateTitles(datas);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) {}
        });
    }

    private void onAllCashClick(View view) {
        showWithdrawDialog();
    }

    /**
     * Parses the trimmed amount as a float, and a zero value such as "0.00" hides the withdraw
     * button. A value that does not parse is printed and the button keeps its current visibility.
     * Nothing here shows the button again, even if a later refresh brings a non-zero amount.
     */
    private void refreshTotal() {
        tvTotal.setText(getString(R.string.my_total_gift_yuan, totalIncome.getTotalAmount()));
        try {
            float fTotal = Float.parseFloat(totalIncome.getTotalAmount().trim());
            if (fTotal == 0) {
                tvAllCash.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(TotalIcomeBean totalIcomeBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ActDetailActivity.class);
        intent.putExtra("key_intent", totalIcomeBean);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Fast repeat taps are ignored; the dialog gets the current amount string.
     */
    private void showWithdrawDialog() {
        if (!ClickControl.isFastClick()) {
            BankInfoDialog authDialog = new BankInfoDialog(this, totalIncome.getTotalAmount());
            authDialog.show();
        }
    }

    @Override
    protected void initData() {
        Serializable serializableExtra = getIntent().getSerializableExtra("key_intent");
        // start stores a TotalIcomeBean under this key, and refreshTotal reads it straight away.
        totalIncome = (TotalIcomeBean) serializableExtra;
        refreshTotal();
        loadInviteState();
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        tabGift = findView(R.id.tab_gift);
        viewPager = findView(R.id.view_pager);
        tvAllCash = findView(R.id.tv_all_cash);
        tvTotal = findView(R.id.tv_total);
        tvCashDetail = findView(R.id.tv_cash_detail);

        adapter = new RecommendPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of four keeps every tab's page alive once it is created.
        viewPager.setOffscreenPageLimit(4);

        // All four tabs are shown at once, matching the pager's page count.
        tabGift.setxTabDisplayNum(4);
        tabGift.setupWithViewPager(viewPager);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_act), true,null);
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(this);
        tvAllCash.setOnClickListener(this::onAllCashClick);
        tvCashDetail.setOnClickListener(view -> {
            CashDetailActivity.start(AppDataManager.getAdId());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refetches income and shows the first entry only when the list is non-empty; errors are
     * ignored.
     */
    @Subscribe
    public void refreshData(EventRefreshCash cash) {
        ApiClient.getInstance().getTotalIncome(AppDataManager.getAdId(), new ResultCallback<List<TotalIcomeBean>>() {
            @Override
            public void onSuccess(List<TotalIcomeBean> datas, String msg) {
                if (datas.size() > 0) {
                    totalIncome = datas.get(0);
                    refreshTotal();
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) { }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }
}
