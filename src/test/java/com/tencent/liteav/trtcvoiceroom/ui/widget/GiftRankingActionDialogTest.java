package com.tencent.liteav.trtcvoiceroom.ui.widget;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.findText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

    @Test
    public void theRankingListsTheRoomsGiversForEachPeriodAndOpensTheirHomePage() {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
        DdTokenUser anchor = login("13700000801", "主播子");
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), 7, "子的房间", "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        DdChatRoom room = (DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData();
        V2TIMManager.getInstance().createGroup("AVChatRoom", String.valueOf(room.getRoomId()), "子的房间", null);
        DdTokenUser fan = login("13700000802", "粉丝丑");
        ok((a, cb) -> YzServiceImpl.getInstance().createChatroomReward(a, fan.getToken(), anchor.getUserid(), anchor.getUserid(), DdRoomsSupport.freeGift(fan.getToken()).getId(), 3, cb));

        Intent enter = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomAudienceActivity.class)
                .putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, (int) room.getRoomId());
        Activity inRoom = Robolectric.buildActivity(VoiceRoomAudienceActivity.class, enter).setup().get();
        awaitText(inRoom, "礼物榜").performClick();
        idleUntil("the ranking", () -> ShadowDialog.getLatestDialog() instanceof GiftRankingActionDialog);
        Dialog ranking = ShadowDialog.getLatestDialog();
        View sheet = ranking.getWindow().getDecorView();
        idleUntil("the day's giver", () -> findText(sheet, "粉丝丑") != null);

        for (int tab : new int[]{R.id.title1, R.id.title2}) {
            sheet.findViewById(tab).performClick();
            idleUntil("the givers of tab " + tab, () -> findText(sheet, "粉丝丑") != null);
        }

        ((View) findText(sheet, "粉丝丑").getParent()).performClick();
        List<Intent> sent = shadowOf(inRoom.getApplication()).getBroadcastIntents();
        Intent home = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_HOME", home.getAction());
        assertEquals((long) fan.getUserid(), home.getLongExtra("homeUserid", 0));
    }

    /** Switching tabs twice before the first tab's reply arrives lists only the second tab's givers. */
    @Test
    public void switchingTabsQuicklyListsOnlyTheLastTabsGivers() throws ReflectiveOperationException {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
        DdTokenUser anchor = login("13700000803", "主播寅");
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), 7, "寅的房间", "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        DdChatRoom room = (DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData();
        V2TIMManager.getInstance().createGroup("AVChatRoom", String.valueOf(room.getRoomId()), "寅的房间", null);
        DdTokenUser fan = login("13700000804", "粉丝卯");
        ok((a, cb) -> YzServiceImpl.getInstance().createChatroomReward(a, fan.getToken(), anchor.getUserid(), anchor.getUserid(), DdRoomsSupport.freeGift(fan.getToken()).getId(), 2, cb));

        Intent enter = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomAudienceActivity.class)
                .putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, (int) room.getRoomId());
        awaitText(Robolectric.buildActivity(VoiceRoomAudienceActivity.class, enter).setup().get(), "礼物榜").performClick();
        idleUntil("the ranking", () -> ShadowDialog.getLatestDialog() instanceof GiftRankingActionDialog);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idleUntil("the day's giver", () -> findText(sheet, "粉丝卯") != null);

        Field executor = YzServiceImpl.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor calls = (ThreadPoolExecutor) executor.get(null);
        long answered = calls.getCompletedTaskCount();
        sheet.findViewById(R.id.title1).performClick();
        sheet.findViewById(R.id.title2).performClick();
        idleUntil("both tabs' replies", () -> calls.getCompletedTaskCount() >= answered + 2 && calls.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
