/*
 * Drives a stall's goods item screen against the server's stall data. Each test starts from a feed
 * caller with a logged-in buyer and fetches stall lists through TradeSteps. It opens
 * DdItemActivity with the same extras the group goods list passes. Tests then check the text the
 * server fills in and follow clicks into the rule, rebate and share screens. The last test
 * compares an ended stall with the on-sale stall of the same goods.
 */
package com.daldania.app.diandian.controller.item;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.shown;
import static com.daldania.app.diandian.controller.TradeSteps.stalls;
import static com.daldania.app.diandian.controller.TradeSteps.start;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The goods item of a stall: price tiers and group-buy state from the server, rules, rebates and share. */
@RunWith(RobolectricTestRunner.class)
public class DdItemTest {

    /**
     * The activity the feed helpers start with; stall lists and the buyer login are fetched
     * through it.
     */
    private Activity caller;

    /**
     * Runs before every test, so each test starts with a fresh caller and a newly logged-in buyer.
     */
    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        buyer(caller, "看货的");
    }

    /** Opens a stall's item the way the group goods list does, and waits for it to be shown. */
    public static DdItemActivity open(DdGoodsItem stall, boolean findOnSale) {
        // goodsId, stallId, sellUserid and isFindOnSale are the extras the screen reads.
        // isFindOnSale decides whether an ended stall is swapped for the on-sale one.
        DdItemActivity item = start(DdItemActivity.class, new Intent().putExtra("goodsId", stall.getGoodsId())
                .putExtra("stallId", stall.getStallId()).putExtra("sellUserid", stall.getServiceUserid())
                .putExtra("isFindOnSale", findOnSale));
        // The status label stays empty until the server's stall data has been applied, so a
        // non-empty status means the item is shown.
        idleUntil(() -> !text(item, R.id.stall_status).isEmpty(), "the item is not shown");
        return item;
    }

    @Test
    public void showsTheStallWithItsPriceTiersAndOpensRulesRebatesAndShare() {
        // The argument 1 selects the list whose stalls show as "[进行中]", as the status assertion
        // below confirms.
        DdGoodsItem stall = stalls(caller, 1).get(0);
        DdItemActivity item = open(stall, true);
        // The title is the goods title with every "|" removed. For example, "A|B" would be shown
        // as "AB".
        assertEquals(stall.getGoodsTitle().replace("|", ""), text(item, R.id.title));
        assertEquals("[进行中]", text(item, R.id.stall_status));
        // The group-buy count is "已拼" plus a number plus "单", so any count the server reports
        // passes.
        assertTrue(text(item, R.id.pressCount).matches("已拼\\d+单"));
        // The price tiers are added as child views of this LinearLayout, so at least one tier must
        // have been built.
        assertTrue(((LinearLayout) item.findViewById(R.id.linear)).getChildCount() > 0);
        assertTrue(text(item, R.id.current_price).startsWith("预估价 "));
        assertEquals("立即拼团", text(item, R.id.to_create_order));

        item.findViewById(R.id.group_rule).performClick();
        next(item, DdGroupRuleActivity.class);

        item.findViewById(R.id.group_reward).performClick();
        DdGroupRebateActivity rebates = next(item, DdGroupRebateActivity.class);
        RecyclerView tiers = rebates.findViewById(R.id.recyclerview);
        // The rebate list for this stall has three rows, and the first row is the group leader's
        // rebate.
        assertEquals(3, tiers.getAdapter().getItemCount());
        assertEquals("团长返利", text(row(tiers, 0), R.id.name).trim());

        item.findViewById(R.id.to_share).performClick();
        // The share panel is a PopupWindow rather than an activity, so it is found through the
        // application shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.wx_friend).performClick();
        // Robolectric has no WeChat client installed, so sharing to a WeChat friend ends in this
        // toast instead of a share.
        idleUntil(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()), "sharing does not tell that WeChat is missing");
    }

    /** Tapping "+" before the stall has loaded leaves the count at 1; once it is shown "+" counts up. */
    @Test
    public void addBeforeTheStallHasLoadedDoesNothing() {
        DdGoodsItem stall = stalls(caller, 1).get(0);
        // Unlike open, this builds the activity only as far as resume and does not wait for the
        // status. The "+" click below therefore lands before the stall data is shown.
        ActivityController<DdItemActivity> loading = Robolectric.buildActivity(DdItemActivity.class, new Intent()
                .putExtra("goodsId", stall.getGoodsId()).putExtra("stallId", stall.getStallId())
                .putExtra("sellUserid", stall.getServiceUserid()).putExtra("isFindOnSale", true)).create().start().resume();
        DdItemActivity item = loading.get();
        // With no stall loaded yet, "+" must leave the count at its starting value of 1.
        item.findViewById(R.id.add).performClick();
        assertEquals("1", text(item, R.id.num));
        // This finishes bringing the activity up, so the pending stall load can complete.
        shown(loading);
        idleUntil(() -> !text(item, R.id.stall_status).isEmpty(), "the item is not shown");
        item.findViewById(R.id.add).performClick();
        // After loading, one tap moves the count from 1 to 2.
        assertEquals("2", text(item, R.id.num));
    }

    @Test
    public void anEndedStallShowsTheOnSaleOneOfItsGoodsUnlessOpenedFromTheEndedList() {
        // The argument 2 gives the ended list here, as the "[已结束]" assertion further down shows.
        DdGoodsItem ended = stalls(caller, 2).get(0);
        // The on-sale stall that shares the ended stall's goodsId. get() fails the test if there
        // is none.
        DdGoodsItem onSale = stalls(caller, 1).stream().filter(s -> s.getGoodsId().equals(ended.getGoodsId())).findFirst().get();
        // With isFindOnSale true, opening the ended stall shows the on-sale stall of the same
        // goods instead.
        DdItemActivity shown = open(ended, true);
        assertEquals("[进行中]", text(shown, R.id.stall_status));
        assertEquals(onSale.getGoodsTitle().replace("|", ""), text(shown, R.id.title));

        // With isFindOnSale false, as from the ended list, the ended stall itself is shown.
        DdItemActivity item = open(ended, false);
        assertEquals("[已结束]", text(item, R.id.stall_status));
        assertEquals(ended.getGoodsTitle().replace("|", ""), text(item, R.id.title));
        // An ended stall hides the group-buy button and offers the wish button in its place.
        assertEquals(View.GONE, item.findViewById(R.id.to_create_order).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.to_wish).getVisibility());
    }
}
