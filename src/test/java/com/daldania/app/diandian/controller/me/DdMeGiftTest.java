/*
 * Tests the gift screens: gifts received, listed by month and then item by item with a type
 * filter; the gift record entries that open that list with a type extra; and the gift a voice chat
 * costs. Gifts are sent and saved through direct YzServiceImpl calls, and screens started by a
 * click are taken from the application's started-activity queue and built by hand. The row helper
 * lays the list out at a fixed size so that view holders exist before their text is read. Results
 * of screens started for a result are handed back with receiveResult.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.pojo.DdChatTime;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Gifts received by month and their items, and the gift a chat costs. */
@RunWith(RobolectricTestRunner.class)
public class DdMeGiftTest {

    private static Intent nextStarted() {
        // Reads from the application shadow rather than from one activity, so it catches a start
        // from any screen; each call consumes one queued intent and gives null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Builds the screen with the given intent and takes it through setup, which creates,
        // starts and resumes it before returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Measuring and laying out the list at a fixed 1080 by 1920 box binds holders for the rows
        // that fit; without it findViewHolderForAdapterPosition can return null and reading
        // itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        // Counts adapter items whether or not they are laid out, which makes it suitable for
        // waiting on a load.
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void receivedGiftsAreListedByMonthThenItemByItemWithATypeFilter() {
        DdTokenUser receiver = loggedIn("收礼人");
        String sender = loggedIn("送礼人").getToken();
        // Sent from the sender's token as two of a free gift; the receiver then logs in again,
        // because the loggedIn calls left the sender as the current user.
        DdResult sent = call(Robolectric.buildActivity(Activity.class).setup().get(),
                (a, cb) -> YzServiceImpl.getInstance().createUserReward(a, sender, receiver.getUserid(), DdRoomsSupport.freeGift(sender).getId(), 2, cb));
        assertEquals(200, (int) sent.getStatus());
        logIn(receiver);

        DdMeGiftMainActivity main = start(DdMeGiftMainActivity.class, new Intent());
        main.findViewById(R.id.from_m_income).performClick();
        DdMeGiftListActivity months = start(DdMeGiftListActivity.class, nextStarted());
        // Only the current month has gifts, so there is exactly one month row, and its label uses
        // the same yyyy-MM pattern as the check.
        idleUntil(() -> rowCount(months) == 1);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, text(row(months, 0), R.id.month));

        row(months, 0).findViewById(R.id.box).performClick();
        Intent toItems = nextStarted();
        // The income month list, opened with type 3 in the next test, leads to items of type 4,
        // starting at the first of the month at midnight: a row labelled yyyy-MM gives yyyy-MM-01
        // 00:00:00.
        assertEquals(4, toItems.getIntExtra("type", 0));
        assertEquals(month + "-01 00:00:00", toItems.getStringExtra("startTime"));
        DdMeGiftListActivity items = start(DdMeGiftListActivity.class, toItems);
        idleUntil(() -> rowCount(items) == 1);
        // The single item shows the quantity of 2 that was sent and the source label for a reward
        // from one user to another.
        assertEquals("2", text(row(items, 0), R.id.quantity));
        assertEquals("用户", text(row(items, 0), R.id.type));

        LinearLayout tabs = items.findViewById(R.id.linear);
        assertEquals(9, tabs.getChildCount());
        // The filter bar holds nine tabs; choosing a type this gift does not have empties the list
        // and shows its no-more box.
        tabs.getChildAt(2).performClick(); // 动态: none of those
        idleUntil(() -> items.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
        assertEquals(0, rowCount(items));
    }

    @Test
    public void giftRecordEntriesOpenTheListForTheirType() {
        loggedIn("送礼人");
        DdMeGiftDetailActivity detail = start(DdMeGiftDetailActivity.class, new Intent());
        int[] entries = {R.id.to_m_expend, R.id.from_m_income, R.id.settlement_month};
        // The three entries map in order to types 1, 3 and 5; each click queues one intent, which
        // is consumed inside the loop so the next click's intent is the one read.
        int[] types = {1, 3, 5};
        for (int i = 0; i < entries.length; i++) {
            detail.findViewById(entries[i]).performClick();
            Intent next = nextStarted();
            assertEquals(DdMeGiftListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("type", 0));
        }
        // Opened with type 1, the list takes the title for gifts this user sent, and with nothing
        // sent it ends on its empty box.
        DdMeGiftListActivity sentMonths = start(DdMeGiftListActivity.class, new Intent().putExtra("type", 1));
        assertEquals("我打赏的礼物分月列表", ((TextView) sentMonths.findViewById(R.id.title)).getText().toString());
        idleUntil(() -> sentMonths.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theGiftAVoiceChatCostsIsPickedAndSaved() {
        String token = loggedIn("送礼人").getToken();
        DdMeChatTimeGiftActivity gifts = start(DdMeChatTimeGiftActivity.class, new Intent());
        gifts.findViewById(R.id.audio).performClick();
        DdMeChatTimeGiftSetActivity set = start(DdMeChatTimeGiftSetActivity.class, nextStarted());
        TextView gift = set.findViewById(R.id.gift);
        // The gift field ends with the empty marker while no gift is saved for this chat type,
        // which also shows that the load has finished.
        idleUntil(() -> gift.getText().toString().endsWith("空"));

        set.findViewById(R.id.gift_box).performClick();
        Intent forGift = shadowOf(set).getNextStartedActivityForResult().intent;
        DdChatTimeGiftListActivity list = start(DdChatTimeGiftListActivity.class, forGift);
        idleUntil(() -> rowCount(list) > 0);
        // The first gift is read from the adapter's data source before the click, so its id and
        // title can be compared with what is saved.
        DdGift first = (DdGift) ((RCommonAdapter<?>) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter()).getDataSource().get(0);
        row(list, 0).findViewById(R.id.item_box).performClick();
        shadowOf(set).receiveResult(forGift, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The field shows the title followed by the price in brackets, so only the prefix as long
        // as the title is compared.
        assertEquals(first.getTitle(), gift.getText().toString().substring(0, first.getTitle().length()));

        ((EditText) set.findViewById(R.id.quantity)).setText("3");
        set.findViewById(R.id.to_save).performClick();
        idleUntil(set::isFinishing);
        // Reading type 2 back finds the gift and quantity saved from the audio entry.
        DdResult saved = call(set, (a, cb) -> YzServiceImpl.getInstance().getMyChatTimeGiftByType(a, token, 2, cb));
        assertEquals(first.getId(), ((DdChatTime) saved.getData()).getGiftId());
        assertEquals(3, (int) ((DdChatTime) saved.getData()).getQuantity());
    }

    @Test
    public void savingAChatGiftNeedsAGiftAndAQuantity() {
        loggedIn("送礼人");
        DdMeChatTimeGiftSetActivity set = start(DdMeChatTimeGiftSetActivity.class, new Intent().putExtra("chatFeesType", 3));
        // The wait lets the screen finish its load for chatFeesType 3 before the empty save, which
        // is refused for lack of a gift.
        idleUntil(() -> ((TextView) set.findViewById(R.id.gift)).length() > 0);
        set.findViewById(R.id.to_save).performClick();
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());

        DdGift gift = new DdGift();
        gift.setId(5L);
        gift.setTitle("花");
        gift.setPrice(10L);
        set.findViewById(R.id.gift_box).performClick();
        // A hand-built gift is returned as JSON under item with result code 30005; its price of 10
        // is shown as 1.00 beside the title.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, 30005,
                new Intent().putExtra("item", JsonUtils.objectToJson(gift)));
        assertEquals("花 (1.00点金)", ((TextView) set.findViewById(R.id.gift)).getText().toString());
        ((EditText) set.findViewById(R.id.quantity)).setText("");
        // With a gift chosen but the quantity cleared, save asks for a quantity.
        set.findViewById(R.id.to_save).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
    }
}
