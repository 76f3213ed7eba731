/*
 * Drives the gift flow end to end under Robolectric against the server that DdRoomsSupport starts.
 * A one-to-one audio call screen is built from an intent, its gift box popup is driven to send a
 * gift, and the sent gift must play and be recorded. A receiving screen must show a gift already
 * sent. In a voice room and in a meeting, switching the current user with as() lets one test act
 * as both the fan and the anchor. The helpers poll with idleUntil and awaitText because replies
 * arrive asynchronously.
 */
package com.daldania.app.common.common.util;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.R;
import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdGiftList;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.controller.me.DdMeChatRoomDetailListActivity;
import com.daldania.app.diandian.controller.me.DdMeGiftListActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;
import com.tencent.liteav.trtcvoiceroom.ui.widget.GiftRankingActionDialog;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Gifts during a voice chat: the gift box lists the server's gifts and sending one plays it, and
 * the other side's screen shows the gifts it receives; gifts in a voice room and in a meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftMediaPopTest {

    /**
     * Each test starts the server and clears any stored user, so no login carries over from an
     * earlier test.
     */
    @Before
    public void setUp() {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    /**
     * Builds the audio call screen for one role. isFromGroup false makes it a one-to-one call, and
     * userIDs lists the other party.
     */
    private static Activity callScreen(TUICalling.Role role, String sponsor, String... userIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRTCAudioCallActivity.class)
                .putExtra("role", role).putExtra("sponsorID", sponsor).putExtra("userIDs", userIds)
                .putExtra("isFromGroup", false);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist.
        return Robolectric.buildActivity(TRTCAudioCallActivity.class, intent).setup().get();
    }

    /**
     * Idles first so toasts posted by pending callbacks are shown before the latest one is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sending from the gift box shows the success toast, plays the gift, closes the box and shows
     * the minimized send button.
     */
    @Test
    public void theGiftBoxListsTheServersGiftsAndSendingOnePlaysIt() {
        DdTokenUser callee = login("13700000901", "收礼人");
        DdGift free = DdRoomsSupport.freeGift(login("13700000902", "送礼人").getToken());
        // Role CALL with no sponsor makes this the caller's screen, inviting the callee.
        Activity screen = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        awaitText(screen, "收礼人 - 正在等待对方接受邀请");

        screen.findViewById(R.id.ll_gift).performClick();
        PopupWindow pop = shadowOf(screen.getApplication()).getLatestPopupWindow();
        View box = pop.getContentView();
        RecyclerView gifts = box.findViewById(R.id.recyclerview);
        // The gift list loads from the server asynchronously, so the test waits until it has rows.
        idleUntil("the gifts", () -> gifts.getChildCount() > 0);
        box.findViewById(R.id.to_send).performClick();
        // Sending with no gift chosen is refused with the "请选择礼物" toast.
        assertEquals("请选择礼物", toast());

        ((View) DdRoomsSupport.findText(gifts, free.getTitle()).getParent()).performClick();
        box.findViewById(R.id.to_send).performClick();
        // The toast is polled, since the send's reply comes back later.
        idleUntil("the sent gift", () -> "送礼成功".equals(toast()));
        SVGAImageView player = screen.findViewById(R.id.svgaImage);
        idleUntil("the gift playing", player::isAnimating);
        // A successful send dismisses the popup.
        assertFalse(pop.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.to_min_send_gift).getVisibility());
    }

    /** Reopening the gift box before the send's reply arrives still plays the sent gift for its receiver. */
    @Test
    public void reopeningTheGiftBoxBeforeTheReplyStillPlaysTheSentGift() {
        DdTokenUser callee = login("13700000907", "收礼人");
        DdGift free = DdRoomsSupport.freeGift(login("13700000908", "送礼人").getToken());
        Activity screen = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        awaitText(screen, "收礼人 - 正在等待对方接受邀请");

        screen.findViewById(R.id.ll_gift).performClick();
        View box = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gifts = box.findViewById(R.id.recyclerview);
        idleUntil("the gifts", () -> DdRoomsSupport.findText(gifts, free.getTitle()) != null);
        ((View) DdRoomsSupport.findText(gifts, free.getTitle()).getParent()).performClick();
        box.findViewById(R.id.to_send).performClick();
        screen.findViewById(R.id.ll_gift).performClick();

        idleUntil("the sent gift", () -> "送礼成功".equals(toast()));
        idleUntil("the gift playing", ((SVGAImageView) screen.findViewById(R.id.svgaImage))::isAnimating);
        // The server must have recorded exactly one AUDIO_CHAT gift received by the callee, and it
        // must be the free gift.
        EUDataGridResult<?> got = (EUDataGridResult<?>) ok((a, cb) -> YzServiceImpl.getInstance().getMyReceivedList(a, callee.getToken(),
                TypeEnum.GiftType.AUDIO_CHAT.getIndex(), null, null, 1, 10, cb)).getData();
        assertEquals(1, got.getRows().size());
        assertEquals(free.getId(), ((DdGiftList) got.getRows().get(0)).getGiftId());
    }

    /**
     * A gift already sent through the service is shown and played when the receiver's CALLED
     * screen opens.
     */
    @Test
    public void theOtherSideShowsTheGiftsItReceives() {
        DdTokenUser giver = login("13700000903", "送礼人");
        DdTokenUser receiver = login("13700000904", "收礼人");
        DdGift free = DdRoomsSupport.freeGift(giver.getToken());
        // The reward is created before the receiver's screen exists, so the screen must fetch it
        // rather than catch a live event.
        ok((a, cb) -> YzServiceImpl.getInstance().createVoiceChatReward(a, giver.getToken(), receiver.getUserid(), free.getId(), 1, cb));
        // Role CALLED with the giver as sponsor makes this the receiver's side of the giver's
        // call.
        Activity screen = callScreen(TUICalling.Role.CALLED, String.valueOf(giver.getUserid()), String.valueOf(receiver.getUserid()));
        awaitText(screen, "收到了礼物: " + free.getTitle() + " 1个");
        idleUntil("the gift playing", ((SVGAImageView) screen.findViewById(R.id.svgaImage))::isAnimating);
    }

    /** user is the one using the app now. */
    private static void as(DdTokenUser user) {
        UserHolder.getInstance().setUser(user);
        // The empty signature and null callback are passed as they stand. The idle lets the login
        // settle before the next screen is built.
        V2TIMManager.getInstance().login(String.valueOf(user.getUserid()), "", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's gift button and sends the gift giftTitle from the box. */
    private static void sendGift(Activity screen, String giftTitle) {
        // Remembers the current popup so the wait below can tell when a new gift box has opened.
        PopupWindow before = shadowOf(screen.getApplication()).getLatestPopupWindow();
        // awaitText returns the view showing "礼物", and that view is tapped to open the box.
        awaitText(screen, "礼物").performClick();
        idleUntil("the gift box", () -> shadowOf(screen.getApplication()).getLatestPopupWindow() != before);
        View box = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView gifts = box.findViewById(R.id.recyclerview);
        idleUntil("the gifts", () -> DdRoomsSupport.findText(gifts, giftTitle) != null);
        ((View) DdRoomsSupport.findText(gifts, giftTitle).getParent()).performClick();
        box.findViewById(R.id.to_send).performClick();
    }

    /**
     * A gift in a voice room must play on the anchor's screen and put the fan on the ranking. It
     * must also appear in the anchor's room detail list. A gift in a meeting must appear in the
     * host's gift list.
     */
    @Test
    public void aGiftInARoomReachesItsRankingAndTheAnchorAndOneInAMeetingReachesTheHost() {
        DdTokenUser fan = login("13700000905", "房间粉丝");
        DdTokenUser anchor = login("13700000906", "房间主播");
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), 11, "送礼房", "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        // The room id the anchor's room gets is read back from the server and used for every
        // screen below.
        int roomId = ((DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData()).getRoomId();
        // The anchor's room is opened first so it is present to play the fan's gift.
        Activity anchorRoom = Robolectric.buildActivity(VoiceRoomAnchorActivity.class,
                new Intent().putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, roomId)).setup().get();
        DdGift free = DdRoomsSupport.freeGift(fan.getToken());

        as(fan);
        Activity room = Robolectric.buildActivity(VoiceRoomAudienceActivity.class,
                new Intent().putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, roomId)).setup().get();
        sendGift(room, free.getTitle());
        // The gift sent from the fan's screen must start playing on the anchor's screen.
        idleUntil("the gift playing for the anchor", ((SVGAImageView) anchorRoom.findViewById(R.id.svgaImage))::isAnimating);
        awaitText(room, "礼物榜").performClick();
        // Waits until the latest dialog is the ranking and it lists the fan's nickname.
        idleUntil("the ranking", () -> ShadowDialog.getLatestDialog() instanceof GiftRankingActionDialog
                && DdRoomsSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房间粉丝") != null);

        as(anchor);
        // The anchor's room detail list must show the gift line with its title and count.
        awaitText(Robolectric.buildActivity(DdMeChatRoomDetailListActivity.class).setup().get(), "送了" + free.getTitle() + " 1个");
        // With isCreate true the anchor opens the meeting for the room as its host.
        awaitText(Robolectric.buildActivity(RoomMainActivity.class, new Intent().putExtra("roomId", roomId).putExtra("isCreate", true)).setup().get(), "会议进行中");
        as(fan);
        // Without isCreate the fan joins the same room's meeting.
        Activity meeting = Robolectric.buildActivity(RoomMainActivity.class, new Intent().putExtra("roomId", roomId)).setup().get();
        awaitText(meeting, "会议进行中");
        sendGift(meeting, free.getTitle());
        as(anchor);
        // The anchor's gift list opened with type 4 must show an entry naming "会议室".
        awaitText(Robolectric.buildActivity(DdMeGiftListActivity.class, new Intent().putExtra("type", 4)).setup().get(), "会议室");
    }
}
