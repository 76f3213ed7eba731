/*
 * Checks the buyer's order list: a buyer, a stall and an order of quantity 3 are created through
 * TradeSteps helpers before the list screen is built, so it loads that order as its first row. The
 * row shows id, unpaid status and quantity, with pay visible and after-sale hidden, as the unpaid
 * state allows. Pay starts the cashier with the order's payOrderId, and tapping the row opens the
 * detail with the same fields.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.order;
import static com.daldania.app.diandian.controller.TradeSteps.orders;
import static com.daldania.app.diandian.controller.TradeSteps.stalls;
import static com.daldania.app.diandian.controller.TradeSteps.started;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.order.DdBuyOrderDetailActivity;
import com.daldania.app.diandian.controller.trade.DdCashierActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders: each order with its state and the actions the state allows, and its detail. */
@RunWith(RobolectricTestRunner.class)
public class DdMeOrderTest {

    @Test
    public void listsAnUnpaidOrderToPayAndOpensItsDetail() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser user = buyer(caller, "买家");
        DdGoodsItem stall = stalls(caller, 1).get(0);
        // The order exists on the server before DdMeOrderActivity is built, so the list's first
        // load already contains it.
        Long orderId = order(caller, user, stall, 3);

        DdMeOrderActivity orders = Robolectric.buildActivity(DdMeOrderActivity.class).setup().get();
        View row = row(orders.findViewById(R.id.recyclerview), 0);
        assertEquals("单号 " + orderId, text(row, R.id.id));
        assertEquals("待支付", text(row, R.id.status));
        assertEquals("数量 3", text(row, R.id.quantity));
        // An unpaid order offers pay and hides after-sale; a check on any other status would
        // expect different actions.
        assertEquals(View.VISIBLE, row.findViewById(R.id.to_pay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.to_after_sale).getVisibility());

        row.findViewById(R.id.to_pay).performClick();
        Intent pay = started(orders, DdCashierActivity.class);
        // The pay order id is read back from the server's order list and unboxed to long; the
        // default of 0 would only appear if the extra were missing.
        assertEquals((long) orders(caller, user).get(0).getPayOrderId(), pay.getLongExtra("payOrderId", 0));

        row.findViewById(R.id.this_box).performClick();
        DdBuyOrderDetailActivity detail = next(orders, DdBuyOrderDetailActivity.class);
        assertEquals("订单编号 " + orderId, text(detail, R.id.id));
        assertEquals("待支付", text(detail, R.id.status));
        // The detail shows the consignee and goods title of the stall the order was placed for.
        assertEquals("张三", text(detail, R.id.consignee));
        assertEquals(stall.getGoodsTitle(), text(detail, R.id.goods_title));
    }
}
