package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.loggedIn;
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
import com.daldania.app.common.common.pojo.DdPointsOrder;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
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
import java.util.Date;

/** Daily sign-in, the points it brings and the points orders. */
@RunWith(RobolectricTestRunner.class)
public class DdMeSignInTest {

    @Before
    public void logIn() {
        loggedIn("签到人");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of id in the list's row at position (position 0 is the header, where there is one). */
    private static String rowText(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private static View header(Activity screen) {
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
        button.performClick();
        assertEquals("正在签到中...", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> text(header, R.id.total_count).equals("签到总数1次  已连续签到1次"));
        assertEquals("签到成功", button.getText().toString());
        assertEquals("1", text(header, R.id.points_num));
        assertFalse(button.isClickable());
        idleUntil(() -> rowCount(signIn) == 2);
        assertEquals("1", rowText(signIn, 1, R.id.points));

        DdMeSignInActivity again = start(DdMeSignInActivity.class, new Intent());
        TextView againButton = header(again).findViewById(R.id.to_signin);
        idleUntil(() -> againButton.getText().toString().equals("今天已签到"));
        assertFalse(againButton.isClickable());

        DdMePointsListActivity points = start(DdMePointsListActivity.class, new Intent());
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
        button.setText("点击签到");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点击签到", button.getText().toString());
    }

    /** An order of the points shop as the order list hands it to the detail screen. */
    private static DdPointsOrder order(int goodsType) {
        DdPointsOrder order = new DdPointsOrder();
        order.setId(900L);
        order.setGoodsTitle("会员卡");
        order.setGoodsType(goodsType);
        order.setGoodsPrice(30L);
        order.setQuantity(2);
        order.setAmount(60L);
        order.setAddress("https://example.com/card");
        order.setStatus(0);
        order.setCreateTime(new Date());
        order.setUpdateTime(new Date());
        return order;
    }

    @Test
    public void pointsOrderListAndDetail() {
        DdMePointsOrderActivity orders = start(DdMePointsOrderActivity.class, new Intent());
        idleUntil(() -> orders.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.search).getVisibility());

        DdMePointsOrderDetailActivity virtual = start(DdMePointsOrderDetailActivity.class,
                new Intent().putExtra("order", JsonUtils.objectToJson(order(TypeEnum.PointsItemType.FICTITIOUS.getIndex()))));
        assertEquals("待处理", ((TextView) virtual.findViewById(R.id.status)).getText().toString());
        assertEquals("60积分", ((TextView) virtual.findViewById(R.id.payment_amount)).getText().toString());
        assertEquals(View.VISIBLE, virtual.findViewById(R.id.virtual_addr_box).getVisibility());
        assertEquals(View.GONE, virtual.findViewById(R.id.addr_box).getVisibility());
        virtual.findViewById(R.id.virtual_addr_url_up).performClick();
        Intent forUrl = shadowOf(virtual).getNextStartedActivityForResult().intent;
        assertEquals(900L, forUrl.getLongExtra("orderId", 0));
        shadowOf(virtual).receiveResult(forUrl, 30006, new Intent().putExtra("address", "https://example.com/new"));
        assertEquals("https://example.com/new", ((TextView) virtual.findViewById(R.id.virtual_addr_url)).getText().toString());

        DdMePointsOrderDetailActivity entity = start(DdMePointsOrderDetailActivity.class,
                new Intent().putExtra("order", JsonUtils.objectToJson(order(TypeEnum.PointsItemType.ENTITY.getIndex()))));
        assertEquals(View.VISIBLE, entity.findViewById(R.id.addr_box).getVisibility());
        entity.findViewById(R.id.addr_up).performClick();
        assertEquals(DdUserAddrListActivity.class.getName(),
                shadowOf(entity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theLinkAddressScreenRefusesAnEmptyAddressAndReportsTheServerAnswer() {
        DdMePointsUrlAddrActivity url = start(DdMePointsUrlAddrActivity.class,
                new Intent().putExtra("orderId", 900L).putExtra("addrUrl", "https://example.com/card"));
        EditText field = url.findViewById(R.id.addr_url);
        assertEquals("https://example.com/card", field.getText().toString());
        field.setText("");
        url.findViewById(R.id.to_save).performClick();
        assertEquals("请输入网络地址", ShadowToast.getTextOfLatestToast());
        field.setText("https://example.com/new");
        url.findViewById(R.id.to_save).performClick();
        idleUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(url.isFinishing());
    }
}
