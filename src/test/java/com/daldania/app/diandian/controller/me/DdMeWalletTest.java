/*
 * Checks the wallet screens under Robolectric against the service behind YzServiceImpl, for a new
 * account holding nothing. Each test logs in a fresh user through loggedIn and keeps its token for
 * direct service calls that check server state. Screens are built with start, taps are judged by
 * the intents the application shadow records, and list rows are read by forcing a layout so
 * RecyclerView binds them. nextStarted consumes the shared queue of started intents, so each tap
 * must be followed by exactly one read, or a later read gets a stale intent.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdBalance;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.trade.DdCashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balances, diamonds, recharge through the cashier, withdrawal and the money lists. */
@RunWith(RobolectricTestRunner.class)
public class DdMeWalletTest {

    /**
     * The test account's token, used for service calls that read the balance or create orders
     * directly.
     */
    private String token;

    @Before
    public void logIn() {
        token = loggedIn("钱包用户").getToken();
    }

    private static Intent nextStarted() {
        // Pops the next unread started intent from the application shadow, or null when none is
        // pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of view id in the list's row at position, once the list has bound it. */
    private static String rowText(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        // Counts adapter items, which needs no layout, so it can be polled while data loads.
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pocketShowsTheServerBalancesAndOpensEachScreen() {
        DdMePocketActivity pocket = start(DdMePocketActivity.class, new Intent());
        TextView coin = pocket.findViewById(R.id.coin);
        // Waits for the server balance to fill the coin text; a new account shows 0.00 for both
        // balances and hides the frozen-coin line.
        idleUntil(() -> coin.length() > 0);
        assertEquals("0.00", coin.getText().toString());
        assertEquals("0.00", ((TextView) pocket.findViewById(R.id.money)).getText().toString());
        assertEquals(View.GONE, pocket.findViewById(R.id.coin_frozen).getVisibility());

        // entries and screens are parallel arrays, so each tap must start the screen at the same
        // index. The withdraw entry must also pass both balances as Long 0, matching what is
        // shown.
        int[] entries = {R.id.to_recharge, R.id.to_extract, R.id.coin_order_list, R.id.recharge_list, R.id.withdraw_list,
                R.id.payment_list, R.id.refund_list, R.id.bind_action, R.id.pay_code};
        Class<?>[] screens = {DdMeRechargeActivity.class, DdMeWithdrawActivity.class, DdMeCoinOrderListActivity.class,
                DdMeRechargeListActivity.class, DdMeWithdrawListActivity.class, DdMePayMentListActivity.class,
                DdMeRefundListActivity.class, DdMeBindThirdPartyActivity.class, DdMeChangePayCodeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            pocket.findViewById(entries[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (entries[i] == R.id.to_extract) {
                assertEquals(0L, next.getSerializableExtra("balanceCoin"));
                assertEquals(0L, next.getSerializableExtra("balanceMoney"));
            }
        }
    }

    @Test
    public void diamondsShowTheServerTotalsAndTheDetailListHasATabPerType() {
        DdMeDiamondActivity diamonds = start(DdMeDiamondActivity.class, new Intent());
        TextView total = diamonds.findViewById(R.id.total);
        // A new account's total is zero; to_do then opens the detail list.
        idleUntil(() -> total.getText().toString().equals("总计蓝钻：0.0"));

        diamonds.findViewById(R.id.to_do).performClick();
        DdMeDiamondListActivity list = start(DdMeDiamondListActivity.class, nextStarted());
        LinearLayout tabs = list.findViewById(R.id.linear);
        // The detail list has nine tab views, and the one at index 1 is the sign-in tab. For a new
        // account its list ends empty, which shows as no_more_box.
        assertEquals(9, tabs.getChildCount());
        assertEquals("签到", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab)).getText().toString());
        tabs.getChildAt(1).performClick();
        idleUntil(() -> list.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rechargeOpensTheCashierAndStaysUnpaid() {
        DdMeRechargeActivity recharge = start(DdMeRechargeActivity.class, new Intent());
        ((EditText) recharge.findViewById(R.id.number)).setText("100");
        TextView next = recharge.findViewById(R.id.to_recharge);
        // Entering 100 must price the step at 10.00, one tenth of the amount entered.
        assertEquals("下一步  需支付 ¥10.00", next.getText().toString());
        next.performClick();
        // Peeks rather than pops, so the cashier intent stays queued for nextStarted.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(DdCashierActivity.class.getName(), started.getComponent().getClassName());
        // The cashier intent must carry assignPayingWays 2 and a server order id above 0.
        assertEquals(2, started.getIntExtra("assignPayingWays", 0));
        assertTrue(started.getLongExtra("payOrderId", 0) > 0);

        DdCashierActivity cashier = start(DdCashierActivity.class, started);
        // The cashier loads the order and shows the same 10.00.
        idleUntil(() -> "10.00".contentEquals(((TextView) cashier.findViewById(R.id.price)).getText()));
        cashier.findViewById(R.id.toPay).performClick();
        // the server's sign data goes to the WeChat SDK, which finds no WeChat app here
        idleUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Payment never completes, so the coin balance stays 0 and the recharge list shows one
        // unpaid row for 100.00.
        DdResult balance = call(cashier, (a, cb) -> YzServiceImpl.getInstance().getMyBalance(a, token, cb));
        assertEquals(0L, (long) ((DdBalance) balance.getData()).getCoin());

        DdMeRechargeListActivity recharges = start(DdMeRechargeListActivity.class, new Intent());
        idleUntil(() -> rowCount(recharges) == 1);
        assertEquals("100.00", rowText(recharges, 0, R.id.number));
        assertEquals("待支付", rowText(recharges, 0, R.id.status));
    }

    @Test
    public void rechargeAsksForAWholePositiveNumber() {
        DdMeRechargeActivity recharge = start(DdMeRechargeActivity.class, new Intent());
        TextView next = recharge.findViewById(R.id.to_recharge);
        next.performClick();
        assertEquals("请输入需要充值的数量", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.number)).setText("0");
        next.performClick();
        assertEquals("请输入大于0的整数", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void coinOrderAndPaymentListsShowTheUnpaidRecharge() {
        // A recharge created directly with 500; status 200 means the server accepted it.
        DdResult order = call(Robolectric.buildActivity(Activity.class).setup().get(),
                (a, cb) -> YzServiceImpl.getInstance().rechargeForCoin(a, token, 500L, cb));
        assertEquals(200, (int) order.getStatus());

        DdMeCoinOrderListActivity orders = start(DdMeCoinOrderListActivity.class, new Intent());
        idleUntil(() -> rowCount(orders) == 1);
        // The order row shows 50.00 and the payment row 5.00: the shown count is a tenth of the
        // 500 sent, and the price a tenth of that.
        assertEquals("充值", rowText(orders, 0, R.id.type));
        assertEquals("50.00", rowText(orders, 0, R.id.number));

        DdMePayMentListActivity payments = start(DdMePayMentListActivity.class, new Intent());
        idleUntil(() -> rowCount(payments) == 1);
        assertEquals("5.00", rowText(payments, 0, R.id.pay_amount));
        assertEquals("待支付", rowText(payments, 0, R.id.status));

        // Nothing was paid, so the refund list ends empty.
        DdMeRefundListActivity refunds = start(DdMeRefundListActivity.class, new Intent());
        idleUntil(() -> refunds.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
    }

    /** Opens the withdraw screen as the pocket does and picks WeChat on the ways screen. */
    private DdMeWithdrawActivity withdrawWithWeChat(Intent intent) {
        DdMeWithdrawActivity withdraw = start(DdMeWithdrawActivity.class, intent);
        withdraw.findViewById(R.id.ways_box).performClick();
        Intent forWays = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        DdMeWithdrawWaysTypeActivity ways = start(DdMeWithdrawWaysTypeActivity.class, forWays);
        RecyclerView list = ways.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type_box).performClick();
        assertTrue(ways.isFinishing());
        shadowOf(withdraw).receiveResult(forWays, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        assertEquals("微信", ((TextView) withdraw.findViewById(R.id.ways)).getText().toString());
        return withdraw;
    }

    @Test
    public void withdrawalGoesToTheServerWhichRefusesItWithoutBalance() {
        // No balance extras are passed. The refusal toast is awaited by polling, unlike the
        // immediate checks in the next test, the screen must stay open, and the withdrawal list
        // stays empty.
        DdMeWithdrawActivity withdraw = withdrawWithWeChat(new Intent());
        ((EditText) withdraw.findViewById(R.id.account)).setText("wx-account");
        ((EditText) withdraw.findViewById(R.id.number)).setText("1.5");
        withdraw.findViewById(R.id.to_withdraw_coin).performClick();
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!withdraw.isFinishing());

        DdMeWithdrawListActivity list = start(DdMeWithdrawListActivity.class, new Intent());
        idleUntil(() -> list.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withdrawalChecksWayAccountAmountAndTheBalanceItWasGiven() {
        // Checks run in order: way, account, amount present, amount above 0, then balance. Each
        // toast is read right after its tap, so these checks happen on the screen.
        DdMeWithdrawActivity noWay = start(DdMeWithdrawActivity.class, new Intent());
        noWay.findViewById(R.id.to_withdraw_coin).performClick();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());

        // With balanceCoin 100 and balanceMoney 0, 1.01 is refused by the coin button, and 0.5 by
        // the money button.
        DdMeWithdrawActivity withdraw = withdrawWithWeChat(new Intent().putExtra("balanceCoin", 100L).putExtra("balanceMoney", 0L));
        TextView toCoin = withdraw.findViewById(R.id.to_withdraw_coin);
        toCoin.performClick();
        assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.account)).setText("wx-account");
        toCoin.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        EditText number = withdraw.findViewById(R.id.number);
        number.setText("0");
        toCoin.performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        number.setText("1.01");
        toCoin.performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        number.setText("0.5");
        withdraw.findViewById(R.id.to_withdraw_money).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }
}
