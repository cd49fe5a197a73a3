/*
 * Checks the invite and withdrawal screens. Invites in several states are set up and the user logs
 * in, then the test follows the main page's ad popup into the activity page. It reads the reward
 * total and the tabs by state, then withdraws everything to a bank card. The withdrawal must be
 * listed, both totals must fall to zero and the store must keep the record. A second test opens
 * the balance screen directly and follows the prompt to add a bank card.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.host.Phone;
import com.dev.lei.view.adapter.RecommendPagerAdapter;
import com.dev.lei.view.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stub.server.ApiStore;

/**
 * J15 wallet and invites: the invite activity shows the rewards the server counted, the invites by
 * state, and withdraws them all to a bank card; the withdrawal is kept and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActActivityTest {

    @Test
    public void invitesAreListedByStateAndTheRewardsWithdrawnInFull() {
        ApiStore store = Phone.servers();
        store.addCar("13900150001", "860000150001", "沪A15001");
        // The rewards add up to 0 + 10 + 10 + 30 = 50, the "50.00" expected below. States 1, 2 and
        // 4 give the tab counts 1, 2 and 1, and no invite has state 3.
        store.addInvite("13900150001", "13900150101", 1, 0);
        store.addInvite("13900150001", "13900150102", 2, 10);
        store.addInvite("13900150001", "13900150103", 2, 10);
        store.addInvite("13900150001", "13900150104", 4, 30);
        Phone.logIn("13900150001", "123456");
        Phone.waitForNext(MainActivity.class);

        // 主页弹出活动广告，点它进活动页
        Phone.waitFor(() -> adPopup() != null && adPopup().isShowing());
        // Drains every activity the main page started itself, so Phone.next below finds the
        // activity page.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 主页自己打开的界面与本测试无关
        }
        adPopup().getContentView().performClick();
        ActActivity act = Phone.next(ActActivity.class);
        TextView gift = act.findViewById(R.id.tv_gift);
        // The gift text only has the total once the server reply is applied.
        Phone.waitFor(() -> gift.getText().toString().contains("50.00"));

        act.findViewById(R.id.tv_check_reward).performClick();
        ActDetailActivity detail = Phone.next(ActDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        RecommendPagerAdapter tabs = (RecommendPagerAdapter) pager.getAdapter();
        // Tab titles get their "(n)" count only after the counts load.
        Phone.waitFor(() -> tabs.getPageTitle(0).toString().endsWith(")"));
        assertEquals("已邀请(1)", tabs.getPageTitle(0).toString());
        assertEquals("已注册(2)", tabs.getPageTitle(1).toString());
        assertEquals("已绑车(0)", tabs.getPageTitle(2).toString());
        assertEquals("已获奖励(1)", tabs.getPageTitle(3).toString());
        // Tab 1 lists the two registered invites, and the second row is the later one.
        RecyclerView registered = tabs.getItem(1).getView().findViewById(R.id.recycler_view);
        Phone.waitFor(() -> registered.getAdapter().getItemCount() == 2);
        assertEquals("13900150103", ((TextView) row(registered, 1).findViewById(R.id.tv_user)).getText().toString());
        assertEquals("50.00元", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());

        // 全部提现：没填卡号时不提交
        detail.findViewById(R.id.tv_all_cash).performClick();
        Dialog bank = ShadowDialog.getLatestDialog();
        ((EditText) bank.findViewById(R.id.et_input_name)).setText("张三");
        ((EditText) bank.findViewById(R.id.et_input_phone)).setText("13900150001");
        bank.findViewById(R.id.tv_submit).performClick();
        // With no card number the dialog shows a hint and nothing reaches the server.
        assertEquals(detail.getString(R.string.hint_input_card_number), Phone.lastToast());
        assertTrue(store.withdrawalsOf("13900150001").isEmpty());

        ((EditText) bank.findViewById(R.id.et_input_card)).setText("6222020000001234");
        bank.findViewById(R.id.tv_submit).performClick();
        // A successful submit opens the withdrawal list.
        CashDetailActivity cash = Phone.waitForNext(CashDetailActivity.class);
        assertEquals("提现申请已提交", Phone.lastToast());
        RecyclerView withdrawals = cash.findViewById(R.id.rv_list);
        Phone.waitFor(() -> withdrawals.getAdapter().getItemCount() == 1);
        View first = row(withdrawals, 0);
        assertEquals("50.00", ((TextView) first.findViewById(R.id.tv_cash_number)).getText().toString());
        assertEquals("审核中", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());

        // 奖励已全部提出：活动页与明细页的总数归零，不能再提
        Phone.waitFor(() -> "0.00元".equals(((TextView) detail.findViewById(R.id.tv_total)).getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_all_cash).getVisibility());
        // The activity page's gift text must drop the old 50 as well.
        Phone.waitFor(() -> gift.getText().toString().contains("0.00元") && !gift.getText().toString().contains("50"));
        List<Map<String, Object>> kept = store.withdrawalsOf("13900150001");
        assertEquals(1, kept.size());
        // The record keeps the card's last four digits: "6222020000001234" gives "尾号1234".
        assertEquals("银行卡(尾号1234)", kept.get(0).get("extractType"));
    }

    @Test
    public void theBalanceAsksToBindACardFirst() {
        // Built directly, without logging in.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        balance.findViewById(R.id.tv_recharge).performClick();
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_confirm).performClick();
        Phone.next(AddBankCardActivity.class);
        // Confirming opens the add-card screen and dismisses the prompt.
        assertTrue(!prompt.isShowing());
    }

    /**
     * The newest popup window the app has shown, which here is the main page's ad.
     */
    private static PopupWindow adPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first and waits, since an off-screen position has no view holder.
        list.scrollToPosition(position);
        Phone.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
