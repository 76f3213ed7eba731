/*
 * Tests daily sign-in, the points it brings and the points-shop orders. A user is logged in before
 * each test and kept in a field for direct YzServiceImpl calls. The sign-in and points screens
 * keep their summary in the adapter's header view at position 0, so data rows start at 1. The
 * order test sets up points, places two exchanges and then follows the order list into both kinds
 * of detail, including edits that go back to the screen through receiveResult.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.loggedIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.pojo.DdPointsGoodsItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.addr.DdUserAddrListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Daily sign-in, the points it brings and the points orders. */
@RunWith(RobolectricTestRunner.class)
public class DdMeSignInTest {

    /**
     * Set in logIn before every test; used for the token and user id in direct server calls.
     */
    private DdTokenUser user;

    @Before
    public void logIn() {
        user = loggedIn("签到人");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at position (position 0 is the header, where there is one). */
    private static View rowView(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The taller 4000-pixel box leaves room to lay out the header and the rows after it, so
        // their holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of id in the list's row at position. */
    private static String rowText(Activity screen, int position, int id) {
        return ((TextView) rowView(screen, position).findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static View header(Activity screen) {
        // The adapter keeps its header view in the VIEW_HEADER field, and that view sits at
        // position 0 of the list.
        return ((RCommonAdapter<?>) ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter()).VIEW_HEADER;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInOnceADayShowsTheStreakAndThePointsList() {
        DdMeSignInActivity signIn = start(DdMeSignInActivity.class, new Intent());
        View header = header(signIn);
        idleUntil(() -> text(header, R.id.total_count).startsWith("签到总数0次"));
        TextView button = header.findViewById(R.id.to_signin);
        // The label changes to the in-progress text at once; advancing the main looper by 500 ms
        // then runs whatever the click posted with a delay.
        button.performClick();
        assertEquals("正在签到中...", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Total and streak both reach 1, one point is credited, and the button stops being
        // clickable.
        idleUntil(() -> text(header, R.id.total_count).equals("签到总数1次  已连续签到1次"));
        assertEquals("签到成功", button.getText().toString());
        assertEquals("1", text(header, R.id.points_num));
        assertFalse(button.isClickable());
        // Two items means the header plus one points record, so the record is at position 1.
        idleUntil(() -> rowCount(signIn) == 2);
        assertEquals("1", rowText(signIn, 1, R.id.points));

        // A fresh screen reads today's sign-in from the server and shows the already-signed label
        // without being clickable.
        DdMeSignInActivity again = start(DdMeSignInActivity.class, new Intent());
        TextView againButton = header(again).findViewById(R.id.to_signin);
        idleUntil(() -> againButton.getText().toString().equals("今天已签到"));
        assertFalse(againButton.isClickable());

        DdMePointsListActivity points = start(DdMePointsListActivity.class, new Intent());
        // The total is shown with two decimals, so one point reads as 1.00; the breakdown line
        // credits it to sign-in.
        idleUntil(() -> text(header(points), R.id.total_points).equals("1.00"));
        assertEquals("签到: 1.00", text(header(points), R.id.signin_points));
        idleUntil(() -> rowCount(points) == 2);
        assertEquals("签到", rowText(points, 1, R.id.type));
    }

    @Test
    public void theServerTurnsDownASecondSignInTheSameDay() {
        DdMeSignInActivity signIn = start(DdMeSignInActivity.class, new Intent());
        TextView button = header(signIn).findViewById(R.id.to_signin);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> button.getText().toString().equals("签到成功"));
        // performClick runs the listener even though the button is no longer clickable, so
        // resetting the label reaches the server; the server refuses, and the label stays as set
        // by hand.
        button.setText("点击签到");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点击签到", button.getText().toString());
    }

    /** The points shop's goods item of type. */
    private static DdPointsGoodsItem goods(Activity caller, TypeEnum.PointsItemType type) {
        // Grid rows are untyped, so they are serialised back to JSON and parsed as
        // DdPointsGoodsItem; get throws if no item of the type is on the page.
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance().getPointsGoodsList(a, null, 1, 1, 20, cb)).getData();
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdPointsGoodsItem.class).stream()
                .filter(g -> g.getType() == type.getIndex()).findFirst().get();
    }

    @Test
    public void pointsOrderListAndDetail() {
        // a sign-in and two locked fans bring three points
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // One point comes from the sign-in, and each fan created in the loop adds one through
        // createLockTheFans.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createSignIn(a, user.getToken(), cb));
        for (String name : new String[]{"粉丝甲", "粉丝乙"}) {
            DdTokenUser fan = newUser(caller, name);
            call(caller, (a, cb) -> YzServiceImpl.getInstance().createLockTheFans(a, fan.getToken(), user.getUserid(), cb));
        }
        DdPointsGoodsItem code = goods(caller, TypeEnum.PointsItemType.FICTITIOUS);
        DdPointsGoodsItem cup = goods(caller, TypeEnum.PointsItemType.ENTITY);
        // The virtual item is exchanged twice with a link and no postal fields; the physical item
        // once with an address, phone and consignee.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createPointsExchange(a, user.getToken(), code.getId(), 2L, "https://example.com/card", null, null, cb));
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createPointsExchange(a, user.getToken(), cup.getId(), 1L, "北京朝阳区", "13800000000", "张三", cb));

        DdMePointsOrderActivity orders = start(DdMePointsOrderActivity.class, new Intent());
        // The later exchange, the physical item, is row 0, and the virtual one is row 1.
        idleUntil(() -> rowCount(orders) == 2);
        assertEquals(cup.getTitle(), rowText(orders, 0, R.id.title));
        assertEquals("收货人 张三", rowText(orders, 0, R.id.consignee));
        assertEquals(code.getTitle(), rowText(orders, 1, R.id.title));
        assertEquals("数量 2", rowText(orders, 1, R.id.quantity));
        // The amount paid is quantity times unit price: with a unit price of p, two items cost 2p.
        assertEquals("支付积分 " + 2 * code.getPrice(), rowText(orders, 1, R.id.payment_amount));
        orders.findViewById(R.id.save).performClick();
        // The save button here shows the search field rather than saving anything.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.search).getVisibility());

        rowView(orders, 1).findViewById(R.id.this_box).performClick();
        DdMePointsOrderDetailActivity virtual = start(DdMePointsOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        assertEquals("待处理", ((TextView) virtual.findViewById(R.id.status)).getText().toString());
        assertEquals(code.getTitle(), ((TextView) virtual.findViewById(R.id.goods_title)).getText().toString());
        assertEquals("兑换单价 " + code.getPrice(), ((TextView) virtual.findViewById(R.id.price)).getText().toString());
        assertEquals(2 * code.getPrice() + "积分", ((TextView) virtual.findViewById(R.id.payment_amount)).getText().toString());
        assertEquals("https://example.com/card", ((TextView) virtual.findViewById(R.id.virtual_addr_url)).getText().toString());
        // A virtual order shows its link and hides the postal address box.
        assertEquals(View.GONE, virtual.findViewById(R.id.addr_box).getVisibility());
        virtual.findViewById(R.id.virtual_addr_url_up).performClick();
        Intent forUrl = shadowOf(virtual).getNextStartedActivityForResult().intent;
        // The link editor gets the order id shown on the row; the row text and the extra are
        // compared through the single-number label.
        assertEquals(rowText(orders, 1, R.id.id), "单号 " + forUrl.getLongExtra("orderId", 0));
        // Result code 30006 with an address extra updates the link on the detail screen.
        shadowOf(virtual).receiveResult(forUrl, 30006, new Intent().putExtra("address", "https://example.com/new"));
        assertEquals("https://example.com/new", ((TextView) virtual.findViewById(R.id.virtual_addr_url)).getText().toString());

        rowView(orders, 0).findViewById(R.id.this_box).performClick();
        DdMePointsOrderDetailActivity entity = start(DdMePointsOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        assertEquals("北京朝阳区", ((TextView) entity.findViewById(R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, entity.findViewById(R.id.addr_box).getVisibility());
        entity.findViewById(R.id.addr_up).performClick();
        Intent forAddr = shadowOf(entity).getNextStartedActivityForResult().intent;
        // A physical order shows its address box, and changing the address opens the user's
        // address list for a result.
        assertEquals(DdUserAddrListActivity.class.getName(), forAddr.getComponent().getClassName());

        // signed out elsewhere meanwhile, the server turns the new address down
        call(caller, (a, cb) -> YzServiceImpl.getInstance().logout(a, user.getToken(), cb));
        // The address goes back as JSON with name, tel and fullAddress; after the refusal both the
        // old address and the old consignee stay on screen.
        shadowOf(entity).receiveResult(forAddr, 20003, new Intent().putExtra("address",
                "{\"name\":\"李四\",\"tel\":\"13900000000\",\"fullAddress\":\"上海浦东新区\"}"));
        // The third argument is the message idleUntil reports if the failure toast never appears.
        idleUntil(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()), "the refused address change is not reported");
        assertEquals("北京朝阳区", ((TextView) entity.findViewById(R.id.address)).getText().toString());
        assertEquals("张三", ((TextView) entity.findViewById(R.id.consignee)).getText().toString());
    }

    @Test
    public void theLinkAddressScreenRefusesAnEmptyAddressAndReportsTheServerAnswer() {
        DdMePointsUrlAddrActivity url = start(DdMePointsUrlAddrActivity.class,
                new Intent().putExtra("orderId", 900L).putExtra("addrUrl", "https://example.com/card"));
        EditText field = url.findViewById(R.id.addr_url);
        // The field starts with the link passed in the addrUrl extra.
        assertEquals("https://example.com/card", field.getText().toString());
        field.setText("");
        url.findViewById(R.id.to_save).performClick();
        // An empty field is refused locally, before any server call.
        assertEquals("请输入网络地址", ShadowToast.getTextOfLatestToast());
        field.setText("https://example.com/new");
        url.findViewById(R.id.to_save).performClick();
        // Order 900 was never created, so the server answers that the record does not exist and
        // the screen stays open.
        idleUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(url.isFinishing());
    }
}
