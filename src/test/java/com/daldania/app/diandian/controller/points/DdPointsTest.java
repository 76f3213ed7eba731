/*
 * Robolectric tests of the points shop, walking from DdPointsExchangeActivity's list to
 * DdPointsItemActivity and then to DdCreatePointsOrderActivity. setUp creates a buyer and calls
 * createSignIn for it before any exchange. goods() reads the shop's catalogue from the server, and
 * toOrder checks on each screen that it shows what the server returned. The tests then exchange an
 * ENTITY item, which needs a delivery address, and a FICTITIOUS item, which needs a network
 * address typed into the order screen.
 */
package com.daldania.app.diandian.controller.points;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.address;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.started;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdPointsGoodsItem;
import com.daldania.app.common.common.pojo.DdPointsOrder;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.trade.DdCreatePointsOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The points shop: its goods, a goods item, and exchanging points for it. */
@RunWith(RobolectricTestRunner.class)
public class DdPointsTest {

    private Activity caller;
    private DdTokenUser user;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        user = buyer(caller, "攒积分的");
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createSignIn(a, user.getToken(), cb));
    }

    /**
     * The rows arrive as untyped objects, so they are written to JSON and read back as
     * DdPointsGoodsItem. Only the first 20 goods are ever considered.
     */
    private List<DdPointsGoodsItem> goods() {
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getPointsGoodsList(a, null, 1, 1, 20, cb)).getData();
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdPointsGoodsItem.class);
    }

    private DdPointsGoodsItem ofType(TypeEnum.PointsItemType type) {
        // Compares the item's type with the enum index. If no goods of that type is among the
        // first 20, get() throws NoSuchElementException.
        return goods().stream().filter(g -> g.getType() == type.getIndex()).findFirst().get();
    }

    /** From the shop's row of the goods to its order screen. */
    private DdCreatePointsOrderActivity toOrder(DdPointsGoodsItem item) {
        DdPointsExchangeActivity shop = Robolectric.buildActivity(DdPointsExchangeActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.recyclerview);
        List<DdPointsGoodsItem> all = goods();
        // Finds the item's position in the server's order. If the item is absent, the loop runs
        // off the end and throws IndexOutOfBoundsException.
        int at = 0;
        while (!all.get(at).getId().equals(item.getId())) at++;
        // The shop's row for the goods at index at is row at + 1, so the list's row 0 is not a
        // goods row.
        View row = row(list, at + 1);
        assertEquals(item.getTitle(), text(row, R.id.title));
        // The price is shown with the 积分 suffix; a price of 100 reads "100积分".
        assertEquals(item.getPrice() + "积分", text(row, R.id.price));
        row.findViewById(R.id.item).performClick();

        DdPointsItemActivity detail = next(shop, DdPointsItemActivity.class);
        // The detail loads asynchronously, so the test waits for the title before checking stock
        // and status.
        idleUntil(() -> item.getTitle().equals(text(detail, R.id.title)), "the goods item is not shown");
        assertEquals("库存" + item.getStock(), text(detail, R.id.stock));
        assertEquals("[兑换中]", text(detail, R.id.status));
        detail.findViewById(R.id.to_create_order).performClick();
        // next returns the order screen that the click started.
        return next(detail, DdCreatePointsOrderActivity.class);
    }

    @Test
    public void exchangesPointsForAGoodsItemSentToTheAddress() {
        // The address is created before the order screen opens, and the test waits for the screen
        // to show its consignee.
        address(caller, user, "张三", 1);
        DdPointsGoodsItem cup = ofType(TypeEnum.PointsItemType.ENTITY);
        DdCreatePointsOrderActivity create = toOrder(cup);
        idleUntil(() -> "张三".equals(text(create, R.id.name)), "the address is not shown");
        // payMn shows the price as a plain number, with no suffix.
        assertEquals(String.valueOf(cup.getPrice()), text(create, R.id.payMn));
        create.findViewById(R.id.create_order).performClick();
        confirm();
        // On success the screen starts DdMainActivity. The user's exchange list must then hold
        // exactly one order, addressed to the consignee.
        started(create, DdMainActivity.class);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getMyPointsExchangeList(a, user.getToken(), null, 1, 20, cb)).getData();
        List<DdPointsOrder> mine = JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdPointsOrder.class);
        assertEquals(1, mine.size());
        assertEquals("张三", mine.get(0).getConsignee());
    }

    @Test
    public void refusesAnExchangeWithoutAnAddressOrANetworkAddress() {
        // This test sets no address, so the entity order is refused.
        DdCreatePointsOrderActivity entity = toOrder(ofType(TypeEnum.PointsItemType.ENTITY));
        entity.findViewById(R.id.create_order).performClick();
        assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());

        DdCreatePointsOrderActivity virtual = toOrder(ofType(TypeEnum.PointsItemType.FICTITIOUS));
        // For a virtual item the network address box is visible. It is refused while empty and
        // accepted once text is typed.
        assertEquals(View.VISIBLE, virtual.findViewById(R.id.virtual_addr_box).getVisibility());
        virtual.findViewById(R.id.create_order).performClick();
        assertEquals("请输入网络地址", ShadowToast.getTextOfLatestToast());
        ((EditText) virtual.findViewById(R.id.virtual_addr_url)).setText("13800000000@example.com");
        virtual.findViewById(R.id.create_order).performClick();
        confirm();
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), "the virtual goods were not exchanged");
    }
}
