/*
 * Robolectric tests of the buyer's after-sale flow on one stall order. setUp creates a buyer,
 * takes the first stall from stalls(caller, 1) and orders one of it, so each test gets a new
 * orderId. afterSale() reads the group after-sale record for that order and stall from the server,
 * and both tests use it to check what the screens sent. The first test drives the apply screen;
 * the second creates the after-sale through the service and then drives the return-logistics
 * screen.
 */
package com.daldania.app.diandian.controller.order;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.order;
import static com.daldania.app.diandian.controller.TradeSteps.pickFromList;
import static com.daldania.app.diandian.controller.TradeSteps.stalls;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.daldania.app.common.common.pojo.DdAfterSale;
import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After-sale requests on an order and the return logistics with a courier from the list. */
@RunWith(RobolectricTestRunner.class)
public class DdOrderTest {

    /**
     * Set in setUp and shared by afterSale() and the tests.
     */
    private Activity caller;
    private DdTokenUser user;
    private DdGoodsItem stall;
    private Long orderId;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        user = buyer(caller, "买家");
        stall = stalls(caller, 1).get(0);
        orderId = order(caller, user, stall, 1);
    }

    /**
     * Queried with the user's KlmToken, the same token that createGroupAfterSale is called with.
     */
    private DdAfterSale afterSale() {
        return (DdAfterSale) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getGroupAfterSaleOrder(a, user.getKlmToken(), orderId, stall.getStallId(), cb)).getData();
    }

    @Test
    public void requestsAnAfterSaleWithTheChosenReason() {
        DdBuyAfterSaleActivity apply = Robolectric.buildActivity(DdBuyAfterSaleActivity.class,
                new Intent().putExtra("stallOrderId", orderId)).setup().get();
        // Each click on to_apply is followed by confirm(), which answers the dialog it may raise.
        // Without a chosen reason, the request is still refused with a toast.
        apply.findViewById(R.id.to_apply).performClick();
        confirm();
        assertEquals("请选择申请理由", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.choose_reason).performClick();
        // The reason list opens as a PopupWindow, reached through the application's shadow.
        // Clicking wd0 must close it and write that reason into choose_reason.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.wd0).performClick();
        assertFalse(reasons.isShowing());
        assertEquals("商品破损", text(apply, R.id.choose_reason));
        ((EditText) apply.findViewById(R.id.reason_supplement)).setText("箱子压坏了");
        apply.findViewById(R.id.to_apply).performClick();
        confirm();
        idleUntil(apply::isFinishing, "the after-sale request was not sent");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The stored remark is the reason and the supplement joined by a space, as in "商品破损" + " "
        // + "箱子压坏了".
        assertEquals("商品破损 箱子压坏了", afterSale().getAfterSaleRemark());
    }

    @Test
    public void setsTheReturnLogisticsWithACourierFromTheListAndItsNumber() {
        // These two service calls run in this order before the screen opens, so the after-sale
        // record exists and can be passed in as JSON in the afterSale extra.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().applyStallOrderAfterSales(a, user.getToken(), orderId, cb));
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createGroupAfterSale(a, user.getKlmToken(), orderId, "质量问题 ", cb));
        DdBuyReturnLogisticsActivity ret = Robolectric.buildActivity(DdBuyReturnLogisticsActivity.class, new Intent()
                .putExtra("stallOrderId", orderId).putExtra("afterSale", JsonUtils.objectToJson(afterSale()))).setup().get();
        ret.findViewById(R.id.to_set).performClick();
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());

        // Opens DdLogisticsComListActivity from logistics_name and picks row 0. That courier's
        // name comes back into logistics_name, and the test compares the stored name with it.
        pickFromList(ret, R.id.logistics_name, DdLogisticsComListActivity.class, 0, R.id.name);
        String courier = text(ret, R.id.logistics_name);
        assertFalse(courier.isEmpty());
        // With a courier but no number, the request is refused with a different toast. Only with
        // both filled in does it go on to the confirmation and the send.
        ret.findViewById(R.id.to_set).performClick();
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());

        ((EditText) ret.findViewById(R.id.logistics_number)).setText("SF1234567890");
        ret.findViewById(R.id.to_set).performClick();
        confirm();
        idleUntil(ret::isFinishing, "the return logistics were not sent");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        DdAfterSale stored = afterSale();
        assertEquals(courier, stored.getReturnLogisticsComName());
        assertEquals("SF1234567890", stored.getReturnLogisticsNumber());
    }
}
