/*
 * Robolectric test of DdRemGoodsActivity's two tabs. It creates a seller, takes one stall from
 * stalls(caller, 1) as on sale and one from stalls(caller, 2) as ended, and posts a REM_GOODS
 * notice that points at the on-sale stall. The notice must appear on the DdRemGoodsTwoFragment
 * tab. On page 1, the DdRemGoodsOneFragment tab lists the on-sale stall, which opens
 * DdItemActivity and its chat; its saled switch then lists the ended stall.
 */
package com.daldania.app.diandian.controller.remgoods;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.stalls;
import static com.daldania.app.diandian.controller.TradeSteps.started;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.TradeSteps;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Recommended goods: goods notices under "热门", and the group goods on sale and ended under "团品". */
@RunWith(RobolectricTestRunner.class)
public class DdRemGoodsTest {

    /**
     * Searches the support FragmentManager for a fragment of the given class and returns its view.
     * It throws AssertionError if no such fragment is attached.
     */
    private static View tab(DdRemGoodsActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void listsGoodsNoticesAndTheGroupGoodsOnSaleAndEnded() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser seller = buyer(caller, "带货达人");
        DdGoodsItem onSale = stalls(caller, 1).get(0);
        DdGoodsItem ended = stalls(caller, 2).get(0);
        // Passes a title, content, image URL, the REM_GOODS type index as a string and the on-sale
        // stall's id; the remaining text arguments are empty.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, seller.getToken(), "好米推荐", "新米上市",
                "https://example.com/rice.png", "", "", "", String.valueOf(TypeEnum.NoticeType.REM_GOODS.getIndex()), "1",
                String.valueOf(onSale.getStallId()), "", cb));

        DdRemGoodsActivity screen = Robolectric.buildActivity(DdRemGoodsActivity.class).setup().get();
        assertEquals("好米推荐", text(row(tab(screen, DdRemGoodsTwoFragment.class).findViewById(R.id.recyclerview), 0), R.id.title));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View groupTab = tab(screen, DdRemGoodsOneFragment.class);
        RecyclerView goods = groupTab.findViewById(R.id.recyclerview);
        View first = row(goods, 0);
        // The row shows the goods title with every "|" removed.
        assertEquals(onSale.getGoodsTitle().replace("|", ""), text(first, R.id.title));
        assertEquals("我要拼团", text(first, R.id.to_item_btn));
        first.findViewById(R.id.to_item_btn).performClick();
        Intent item = started(screen, DdItemActivity.class);
        assertEquals((long) onSale.getStallId(), item.getLongExtra("stallId", 0));
        // This entry starts DdItemActivity without an isFindOnSale extra, whereas the ended row
        // sets it to false.
        assertFalse(item.hasExtra("isFindOnSale"));
        // Builds the item screen from the Intent just started. The test waits for its status text
        // to load, then the chat button must open a C2C chat whose CHAT_ID is the stall's service
        // user id as a string.
        ActivityController<DdItemActivity> shown = TradeSteps.shown(DdItemActivity.class, item);
        FeedTestSupport.idleUntil(() -> !text(shown.get(), R.id.stall_status).isEmpty(), "the item is not shown");
        shown.get().findViewById(R.id.chat).performClick();
        Intent chat = FeedTestSupport.awaitStarted(shown.get(), TUIC2CChatActivity.class);
        assertEquals(String.valueOf(onSale.getServiceUserid()), chat.getStringExtra(TUIUtils.CHAT_ID));
        // The server's user-centre info for that service user must carry this nickname.
        assertEquals("果园小店客服", ((DdUserCenterInfo) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getUserCenterInfo(a, seller.getToken(), onSale.getServiceUserid(), cb)).getData()).getNickname());
        // leaving the item ends its chat session's goods consultation
        shown.destroy();

        // saled switches the same RecyclerView to the ended goods, so the test waits until row 0's
        // end_time reads 已结束.
        groupTab.findViewById(R.id.saled).performClick();
        FeedTestSupport.idleUntil(() -> "已结束".equals(text(row(goods, 0), R.id.end_time)), "the ended goods are not listed");
        assertEquals(ended.getGoodsTitle().replace("|", ""), text(row(goods, 0), R.id.title));
        row(goods, 0).findViewById(R.id.item).performClick();
        // The default is true, so this passes only if isFindOnSale is present and false.
        assertFalse(started(screen, DdItemActivity.class).getBooleanExtra("isFindOnSale", true));
    }
}
