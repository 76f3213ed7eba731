/*
 * Drives the chat-room screens under Robolectric against a server started before each test, with
 * accounts made by login and rooms set up through the service layer. openRoom is the shared setup:
 * it saves a room for an anchor, opens it if asked, reads back the room id and creates an
 * AVChatRoom IM group with that id. Robolectric records started activities instead of launching
 * them, so each test builds the next screen from the intent the previous one started. Asynchronous
 * replies are waited out with idleUntil and awaitText rather than fixed sleeps, except once after
 * leaving a room.
 */
package com.daldania.app.diandian.controller.chatRoom;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuiconversation.ui.page.TUIForwardSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat rooms: the tag grid, a tag's room list, entering a room as audience (counted online until it leaves) and
 * following it; a friend invited from the room page entering from the invitation in chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DdChatRoomTest {

    @Before
    public void setUp() {
        // The server is started before the held user is cleared, so each test begins with no user
        // until it calls login; the no-user grid test depends on this.
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    /** An anchor sets up and opens a room with a tag; its IM group is the voice room. Returns the room id. */
    static int openRoom(String tel, String nickname, int tagId, String title, boolean open) {
        // The returned user's token is what the chat-room service calls below are made with.
        DdTokenUser anchor = login(tel, nickname);
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), tagId, title, "https://media.example/r.jpg", "今晚十点", cb));
        // With open false the room is saved but not started, which is how
        // aRoomThatIsNotOpenIsNotEntered gets a room that must be refused.
        if (open) {
            ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        }
        // The room id is assigned by the server, so it is read back rather than chosen here.
        DdChatRoom room = (DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData();
        // The IM group id is the room id as a string, giving the voice-room screens a group for
        // that room.
        V2TIMManager.getInstance().createGroup("AVChatRoom", String.valueOf(room.getRoomId()), title, null);
        return room.getRoomId();
    }

    @Test
    public void theTagGridOffersHotAndFollowedRoomsAndOpensTheTappedTagsList() {
        login("13700000001", "听众甲");
        Activity grid = Robolectric.buildActivity(DdChatCRoomActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerview);
        // Both the item count and the laid-out children are awaited, since the click below needs a
        // real child view and not just adapter data.
        idleUntil("the tags", () -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);

        // The first tile must open the list for tagId -1 with the hot-rooms name key, while tagId
        // -2 later stands for followed rooms.
        list.getChildAt(0).findViewById(R.id.img).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(DdChatRoomListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getIntExtra("tagId", 0));
        assertEquals("聊天室.热门", next.getStringExtra("tagName"));
    }

    @Test
    public void aTagsListShowsItsRoomsAndAnOpenRoomIsEnteredAsAudienceAndFollowed() {
        // Rooms in tags 7 and 8 let the tag-7 list prove it filters: 夜谈 must appear and 别的话题 must
        // not.
        int roomId = openRoom("13700000011", "主播甲", 7, "夜谈", true);
        openRoom("13700000012", "主播乙", 8, "别的话题", true);
        login("13700000013", "听众乙");

        Intent intent = new Intent().putExtra("tagId", 7).putExtra("tagName", "聊天室.夜话");
        Activity screen = Robolectric.buildActivity(DdChatRoomListActivity.class, intent).setup().get();
        View title = awaitText(screen, "夜谈");
        assertNull(DdRoomsSupport.findText(screen.getWindow().getDecorView(), "别的话题"));
        // The title's grandparent is the row view holding status, nickname and the follow button.
        View row = (View) title.getParent().getParent();
        assertEquals("进行中", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("主播甲", ((android.widget.TextView) row.findViewById(R.id.nickname)).getText().toString());

        // Following is checked twice: the button text changes, and a fresh list for tagId -2 then
        // contains the room.
        row.findViewById(R.id.to_follow).performClick();
        awaitText(screen, "已关注");
        Intent followed = new Intent().putExtra("tagId", -2).putExtra("tagName", "聊天室.我的关注");
        awaitText(Robolectric.buildActivity(DdChatRoomListActivity.class, followed).setup().get(), "夜谈");

        row.performClick();
        // The room screen is started only after asynchronous work, so the test polls for it before
        // reading the started intent.
        idleUntil("the voice room", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoiceRoomAudienceActivity.class.getName(), room.getComponent().getClassName());
        // The default 0 could never equal a server-assigned room id here, so this proves the extra
        // was set.
        assertEquals(roomId, room.getIntExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, 0));

        // the server counts the listener online while in the room
        Activity voice = Robolectric.buildActivity(VoiceRoomAudienceActivity.class, room).setup().get();
        // A new list screen is built for each count check so the online count is loaded again
        // after the state change.
        awaitText(Robolectric.buildActivity(DdChatRoomListActivity.class, intent).setup().get(), "1人在线");
        // Back brings up a confirmation dialog; idling the main looper lets it show before its
        // positive button is pressed.
        voice.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idleUntil("leaving the room", voice::isFinishing);
        // settle gives the leave request time to reach the server before the count is read,
        // otherwise the list could still show 1人在线.
        DdRoomsSupport.settle(500);
        awaitText(Robolectric.buildActivity(DdChatRoomListActivity.class, intent).setup().get(), "0人在线");
    }

    @Test
    public void aRoomThatIsNotOpenIsNotEntered() {
        openRoom("13700000021", "主播丙", 9, "休息的房间", false);
        login("13700000022", "听众丙");

        Intent intent = new Intent().putExtra("tagId", 9).putExtra("tagName", "聊天室.x");
        Activity screen = Robolectric.buildActivity(DdChatRoomListActivity.class, intent).setup().get();
        View title = awaitText(screen, "休息的房间");
        ((View) title.getParent().getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("当前房间未开始", ShadowToast.getTextOfLatestToast());
        // Checking both the toast and that nothing was started means a room that warns but still
        // opens would fail.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAUserTheGridAsksForLoginAndCloses() {
        Activity grid = Robolectric.buildActivity(DdChatCRoomActivity.class).setup().get();
        // No login follows setUp's clear, so the grid finishes itself and sends DD_RECEIVER_LOGIN;
        // get(0) expects it to be the first broadcast.
        assertTrue(grid.isFinishing());
        Intent sent = shadowOf(grid.getApplication()).getBroadcastIntents().get(0);
        assertEquals("DD_RECEIVER_LOGIN", sent.getAction());
    }

    @Test
    public void aFriendInvitedFromTheRoomPageTapsTheInvitationInChatAndJoinsTheRoom() {
        DdTokenUser guest = login("13700000041", "受邀听众");
        DdTokenUser anchor = login("13700000042", "邀请主播");
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, anchor.getToken(), 10, "邀请房", "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        int roomId = ((DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, anchor.getToken(), cb)).getData()).getRoomId();
        String anchorId = String.valueOf(anchor.getUserid());
        // Making the guest a friend is what lets the guest appear in the invitation picker below.
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(String.valueOf(guest.getUserid())), null);
        // Logging the IM SDK out and starting DdMainActivity makes the app log in again; the wait
        // ends only once the anchor is the IM user, so the invitation is sent as the anchor.
        V2TIMManager.getInstance().logout(null);
        DdMainActivity main = Robolectric.buildActivity(DdMainActivity.class).setup().get();
        idleUntil("the chat login", () -> anchorId.equals(V2TIMManager.getInstance().getLoginUser()));
        Activity mine = Robolectric.buildActivity(VoiceRoomAnchorActivity.class, new Intent().putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, roomId)).setup().get();
        awaitText(mine, "邀请").performClick();
        Activity picker = Robolectric.buildActivity(TUIForwardSelectActivity.class, FeedTestSupport.awaitStarted(main, TUIForwardSelectActivity.class)).setup().get();
        // The picker row text includes the selection marker before the nickname.
        awaitText(picker, "○ 受邀听众").performClick();
        awaitText(picker, "发送").performClick();
        FeedTestSupport.awaitToast("邀请发出");

        // Both the app user and the IM login switch to the guest, so the chat opened next is seen
        // from the guest's side.
        UserHolder.getInstance().setUser(guest);
        V2TIMManager.getInstance().login(String.valueOf(guest.getUserid()), "", null);
        TUIUtils.startChat(anchorId, "邀请主播", V2TIMConversation.V2TIM_C2C);
        Activity chat = Robolectric.buildActivity(TUIC2CChatActivity.class, shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
        awaitText(chat, "邀请主播:");
        ((View) awaitText(chat, "邀请你加入语音房[" + roomId + "]").getParent().getParent()).performClick();

        Intent room = FeedTestSupport.awaitStarted(main, VoiceRoomAudienceActivity.class);
        assertEquals(roomId, room.getIntExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, 0));
        Robolectric.buildActivity(VoiceRoomAudienceActivity.class, room).setup();
        Intent list = new Intent().putExtra("tagId", 10).putExtra("tagName", "聊天室.邀请");
        // Entering from an invitation must count the guest online just as entering from the list
        // does.
        awaitText(Robolectric.buildActivity(DdChatRoomListActivity.class, list).setup().get(), "1人在线");
    }
}
