/*
 * Drives the voice room's gift ranking dialog end to end in Robolectric. fanInTheRanking sets up
 * an anchor's opened chat room through YzServiceImpl and has a fan give it gifts. It then enters
 * the room as audience and opens the ranking from its "礼物榜" entry. The first test walks the other
 * two tabs and taps the fan's row, checking the broadcast that asks for the fan's home page. The
 * second taps two tabs in a row and watches the service's executor to wait for both replies before
 * counting the listed rows. Both tests read the dialog as ShadowDialog's latest dialog, so nothing
 * may open another dialog after the helper returns.
 */
package com.tencent.liteav.trtcvoiceroom.ui.widget;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.findText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** A room's gift ranking, by day, week and in total, opened from inside the room. */
@RunWith(RobolectricTestRunner.class)
public class GiftRankingActionDialogTest {

    /**
     * A new fan gives quantity free gifts in a new anchor's open room, enters it and opens its ranking, which lists
     * the fan for the day. Returns the fan; the ranking is the latest dialog.
     */
    private static DdTokenUser fanInTheRanking(String anchorTel, String anchorName, String roomTitle, String fanTel, String fanName, int quantity) {
        DdRoomsSupport.startServer();
        // Clears the user kept by UserHolder, so no user from an earlier test is still set when
        // the anchor logs in.
        UserHolder.getInstance().clear();
        DdTokenUser anchor = login(anchorTel, anchorName);
        // The room is set up and then opened before getMyChatroom reads it back, since the
        // audience activity below is started with the id from that reply.
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), 7, roomTitle, "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        DdChatRoom room = (DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData();
        // The IM group is created with the room's id as its group id, the same number the activity
        // gets as VOICEROOM_ROOM_ID.
        V2TIMManager.getInstance().createGroup("AVChatRoom", String.valueOf(room.getRoomId()), roomTitle, null);
        // The fan logs in only after the room exists; the reward below is made with the fan's
        // token.
        DdTokenUser fan = login(fanTel, fanName);
        // The gift is the free gift freeGift finds for the fan, given quantity times, and the
        // anchor's user id fills two of the reward's arguments.
        ok((a, cb) -> YzServiceImpl.getInstance().createChatroomReward(a, fan.getToken(), anchor.getUserid(), anchor.getUserid(), DdRoomsSupport.freeGift(fan.getToken()).getId(), quantity, cb));

        // The room id is narrowed to int for the extra, so the activity reads it as an int extra.
        Intent enter = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomAudienceActivity.class)
                .putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, (int) room.getRoomId());
        // setup() brings the activity to resumed; awaitText waits for the ranking entry to show
        // before clicking it.
        awaitText(Robolectric.buildActivity(VoiceRoomAudienceActivity.class, enter).setup().get(), "礼物榜").performClick();
        // The dialog opens on the main looper after the click, so the test idles until the latest
        // dialog is the ranking.
        idleUntil("the ranking", () -> ShadowDialog.getLatestDialog() instanceof GiftRankingActionDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The fan's name shows only once the day's ranking reply is listed, so a returned fan
        // means the ranking has loaded.
        idleUntil("the day's giver", () -> findText(sheet, fanName) != null);
        return fan;
    }

    @Test
    public void theRankingListsTheRoomsGiversForEachPeriodAndOpensTheirHomePage() {
        // The fan gives 3 gifts here; the test checks only that the fan is listed, not the amount.
        DdTokenUser fan = fanInTheRanking("13700000801", "主播子", "子的房间", "13700000802", "粉丝丑", 3);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        // Each tab click loads that period's list again; the fan's gifts, all given within this
        // test, must show under every period.
        for (int tab : new int[]{R.id.title1, R.id.title2}) {
            sheet.findViewById(tab).performClick();
            idleUntil("the givers of tab " + tab, () -> findText(sheet, "粉丝丑") != null);
        }

        ((View) findText(sheet, "粉丝丑").getParent()).performClick();
        // The row tap is checked by its effect: the last broadcast sent must be the home-page
        // request with the fan's user id.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent home = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_HOME", home.getAction());
        // getLongExtra gives 0 when the extra is missing, so a missing id fails against the fan's
        // id.
        assertEquals((long) fan.getUserid(), home.getLongExtra("homeUserid", 0));
    }

    /** Switching tabs twice before the first tab's reply arrives lists only the second tab's givers. */
    @Test
    public void switchingTabsQuicklyListsOnlyTheLastTabsGivers() throws ReflectiveOperationException {
        fanInTheRanking("13700000803", "主播寅", "寅的房间", "13700000804", "粉丝卯", 2);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        // EXECUTOR is a private static field of YzServiceImpl, read by reflection; if it is not a
        // ThreadPoolExecutor, the cast below throws.
        Field executor = YzServiceImpl.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor calls = (ThreadPoolExecutor) executor.get(null);
        // The completed count is taken before the clicks, so the wait below counts only the two
        // tab requests.
        long answered = calls.getCompletedTaskCount();
        sheet.findViewById(R.id.title1).performClick();
        sheet.findViewById(R.id.title2).performClick();
        // Waits until at least two more tasks have finished and none is running, so both tabs'
        // replies are in.
        idleUntil("both tabs' replies", () -> calls.getCompletedTaskCount() >= answered + 2 && calls.getActiveCount() == 0);
        // The replies' results are posted to the main looper; idling delivers them to the list
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One fan gave gifts, so each period lists one row; a count of 1 shows the two replies'
        // rows were not both listed.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
