/*
 * Robolectric tests of ordering a stall and paying for it. toOrder opens the item through
 * DdItemTest.open, raises the count and builds DdCreateOrderActivity from the Intent the item
 * started. The first test swaps the address through DdUserAddrListActivity's result and checks the
 * placed order on the server. The cashier test tries Alipay with outgoing requests routed to a
 * local port, then the coin method without a trade password, then a pay-result broadcast. After
 * all three, both the payment and the order must still be waiting. settle and idleUntil keep the
 * main looper turning while the server's answers arrive.
 */
package com.daldania.app.diandian.controller.trade;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.address;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.order;
import static com.daldania.app.diandian.controller.TradeSteps.orders;
import static com.daldania.app.diandian.controller.TradeSteps.stalls;
import static com.daldania.app.diandian.controller.TradeSteps.started;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdPayMent;
import com.daldania.app.common.common.pojo.DdStallOrder;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.StatusEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdUserAddrListActivity;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.controller.item.DdItemTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Ordering a stall for an address and count, and the cashier, which hands it to Alipay or WeChat and, with no payment notice, leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DdTradeTest {

    /**
     * Set in setUp; every test starts with a new buyer and the first stall from stalls(caller, 1).
     */
    private Activity caller;
    private DdTokenUser user;
    private DdGoodsItem stall;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        user = buyer(caller, "买家");
        stall = stalls(caller, 1).get(0);
    }

    private List<DdStallOrder> myOrders() {
        return orders(caller, user);
    }

    /**
     * Reads page 1, size 1, of the user's payments for payOrderId, and fails unless the total is
     * exactly 1.
     */
    private DdPayMent payment(Long payOrderId) {
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getMyPaymentList(a, user.getToken(), payOrderId, null, 1, 1, cb)).getData();
        assertEquals(1L, (long) grid.getTotal());
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdPayMent.class).get(0);
    }

    /** Lets the server's answers to the calls under way arrive, for one second. */
    private static void settle() {
        // Turns the main looper in 10 ms steps for one second, yielding so that background threads
        // can post their answers. Unlike idleUntil it waits for no condition, so it covers answers
        // that show nothing the test could wait on.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
    }

    /** From the item, with count more than one, to the order screen. */
    private ActivityController<DdCreateOrderActivity> toOrder(int count) {
        DdItemActivity item = DdItemTest.open(stall, true);
        // Clicks add count - 1 times, so a count of 2 clicks once and a count of 1 not at all.
        for (int i = 1; i < count; i++) item.findViewById(R.id.add).performClick();
        item.findViewById(R.id.to_create_order).performClick();
        return Robolectric.buildActivity(DdCreateOrderActivity.class, started(item, DdCreateOrderActivity.class)).setup();
    }

    @Test
    public void ordersTheCountForTheChosenAddressAndGoesToTheCashier() {
        // Two addresses are created, and the test later picks row 1 of the list. The consignee is
        // read from that row rather than assumed.
        address(caller, user, "张三", 1);
        address(caller, user, "李四", 0);
        ActivityController<DdCreateOrderActivity> ordering = toOrder(2);
        DdCreateOrderActivity create = ordering.get();
        assertEquals("2", text(create, R.id.num));
        idleUntil(() -> !text(create, R.id.name).isEmpty() && !text(create, R.id.freight).isEmpty(), "no address or freight shown");

        create.findViewById(R.id.addr_box_select).performClick();
        // The address list is started for a result. The test builds that list from the same
        // Intent, clicks this_addr on row 1, and hands the list's result code and Intent back to
        // the order screen.
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        DdUserAddrListActivity list = Robolectric.buildActivity(DdUserAddrListActivity.class, asked.intent).setup().get();
        View other = row(list.findViewById(R.id.recyclerview), 1);
        String consignee = text(other, R.id.name);
        other.findViewById(R.id.this_addr).performClick();
        shadowOf(create).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Pausing and resuming runs the screen's resume path again after the result, before the
        // test waits for the chosen consignee to appear.
        ordering.pause().resume();
        idleUntil(() -> consignee.equals(text(create, R.id.name)), "the chosen address is not shown");
        // Lets the server's pending answers arrive before the order is created.
        settle();
        create.findViewById(R.id.create_order).performClick();

        Intent cashier = started(create, DdCashierActivity.class);
        assertTrue(cashier.getBooleanExtra("isItemBuyOrder", false));
        DdStallOrder placed = myOrders().get(0);
        assertEquals(2, (int) placed.getQuantity());
        assertEquals(consignee, placed.getConsignee());
        assertEquals(StatusEnum.OrderStatus.ORDER_PAY_WAIT.getIndex(), (int) placed.getStatus());
        // The order is stored with quantity 2, the chosen consignee and a waiting status. Its
        // payOrderId is what the cashier received, along with isItemBuyOrder true.
        assertEquals((long) placed.getPayOrderId(), cashier.getLongExtra("payOrderId", 0));
    }

    @Test
    public void refusesAnOrderWithoutAnAddress() {
        // No address exists, so the add-address view shows, the order is refused with a toast and
        // none is stored.
        DdCreateOrderActivity create = toOrder(1).get();
        settle();
        assertEquals(View.VISIBLE, create.findViewById(R.id.addr_add).getVisibility());
        create.findViewById(R.id.create_order).performClick();
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(myOrders().isEmpty());
    }

    @Test
    public void theCashierHandsTheOrderToAlipayAndItStaysUnpaid() {
        Long payOrderId = order(caller, user, stall, 2);
        DdCashierActivity cashier = Robolectric.buildActivity(DdCashierActivity.class,
                new Intent().putExtra("payOrderId", payOrderId).putExtra("isItemBuyOrder", true)).setup().get();
        DdPayMent due = payment(payOrderId);
        // The price is the stored amount divided by 100 with two decimals; 2590 shows as "25.90".
        idleUntil(() -> String.format("%.2f", due.getPayAmount() / 100.0).equals(text(cashier, R.id.price)), "the amount is not shown");

        // Without the Alipay app, Alipay's SDK turns to Alipay's servers; here its requests go to a
        // closed local port, so none leaves the machine, and it answers 4000: the payment failed.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("localhost".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Connection failures are ignored here, so the request simply fails.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        cashier.findViewById(R.id.paying_ways_zfb).performClick();
        cashier.findViewById(R.id.toPay).performClick();
        // While paying, the button reads 支付中. It must return to 确定支付 after the failure, with a
        // failure toast.
        assertEquals("支付中", text(cashier, R.id.toPay));
        idleUntil(() -> "确定支付".equals(text(cashier, R.id.toPay)), "the pay button stays locked");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Paying with coin while no trade password is set is refused with a toast.
        cashier.findViewById(R.id.paying_ways_coin).performClick();
        cashier.findViewById(R.id.toPay).performClick();
        assertEquals("您当前还未设置点金交易密码，请先设置", ShadowToast.getTextOfLatestToast());

        // The app's own payment callback saying "paid" only starts a check with the server.
        cashier.sendBroadcast(new Intent("DD_NOTICE_PAY_RESULT").setPackage(cashier.getPackageName()).putExtra("code", 0));
        // Waits up to 60 s, in 100 ms steps, for pay_msg to show the timeout text. Then the
        // payment and the order must both still be waiting.
        long end = System.currentTimeMillis() + 60000;
        while (!"系统超时".equals(text(cashier, R.id.pay_msg)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        assertEquals("系统超时", text(cashier, R.id.pay_msg));
        assertEquals(StatusEnum.Pay.PAY_WAIT.getIndex(), (int) payment(payOrderId).getStatus());
        assertEquals(StatusEnum.OrderStatus.ORDER_PAY_WAIT.getIndex(), (int) myOrders().get(0).getStatus());
    }
}
