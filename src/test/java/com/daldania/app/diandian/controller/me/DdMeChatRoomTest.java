/*
 * Walks the chat-room screens under "me" through Robolectric against a test server that is started
 * before every test. Room state is written or read straight through YzServiceImpl calls by token
 * (setRoom, myRoom), while screens are built, clicked and idled on the main looper. When one
 * screen starts another for a result, the test builds the second screen from the same intent and
 * hands its result back with receiveResult, because the two built screens are not linked to each
 * other. Toasts and dialogs are read from the latest one shown, so each check has to follow the
 * action that produced it.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdChatRoom;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.R;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My chat room: applying, setting it up, opening it as anchor and closing it, and what it received. */
@RunWith(RobolectricTestRunner.class)
public class DdMeChatRoomTest {

    @Before
    public void setUp() {
        // Runs before every test; clearing UserHolder after starting the server drops any login
        // left by an earlier test, so each test begins logged out until its own login call.
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    /**
     * Reads the user's room from the server by token rather than from a screen, so the assertions
     * check what was stored and not only what a screen displayed.
     */
    private static DdChatRoom myRoom(DdTokenUser user) {
        return (DdChatRoom) ok((a, cb) -> YzServiceImpl.getInstance().getMyChatroom(a, user.getToken(), cb)).getData();
    }

    /**
     * Gives the user a room with the given title and a fixed cover and trailer, so screens that
     * need a room that has been set up can load one.
     */
    private static void setRoom(DdTokenUser user, String title) {
        ok((a, cb) -> YzServiceImpl.getInstance().setChatroom(a, user.getToken(), 7, title, "https://media.example/r.jpg", "十点见", cb));
    }

    /**
     * Idles the main looper first so that a toast posted by a click or a callback has been shown;
     * without this the text of an earlier toast could be returned.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The wait only peeks, so it consumes nothing; the intent is then taken with
     * getNextStartedActivity, and a later call sees the start after it.
     */
    private static Intent nextStarted(Activity screen) {
        idleUntil("a started screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Idles so the confirmation dialog is showing, then presses its positive button; it assumes
     * the latest dialog is an androidx AlertDialog, and the cast or the click fails otherwise.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void applyingForARoomShowsTheApplicationUnderReview() {
        login("13700000501", "申请人");
        Activity apply = Robolectric.buildActivity(DdMeChatRoomApplyActivity.class).setup().get();
        // The apply button stays hidden until the screen has loaded this user's application state,
        // so clicking earlier would hit an invisible view.
        idleUntil("the apply button", () -> apply.findViewById(R.id.to_do).getVisibility() == View.VISIBLE);
        apply.findViewById(R.id.to_do).performClick();
        confirm();
        awaitText(apply, "提交成功，正在审核中");

        // A fresh screen has to read the pending application back from the server, so the review
        // text and the hidden button prove the application was stored.
        Activity again = Robolectric.buildActivity(DdMeChatRoomApplyActivity.class).setup().get();
        awaitText(again, "审核中");
        assertTrue(again.findViewById(R.id.to_do).getVisibility() != View.VISIBLE);
    }

    @Test
    public void settingMyRoomSavesTagCoverTitleAndTrailerAndRefusesWhatIsMissing() {
        DdTokenUser user = login("13700000502", "主播丁");
        Activity set = Robolectric.buildActivity(DdMeChatRoomSetActivity.class).setup().get();
        // With nothing chosen, save is refused with the topic message, so the topic is checked
        // before the title.
        set.findViewById(R.id.to_save).performClick();
        assertEquals("请选择话题", toast());

        set.findViewById(R.id.tag_box).performClick();
        // The tag box starts the tag list for a result; the test takes that request and builds the
        // tag list from the same intent.
        ShadowActivity.IntentForResult forTag = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(DdMeChatRoomTagListActivity.class.getName(), forTag.intent.getComponent().getClassName());
        Activity tags = Robolectric.buildActivity(DdMeChatRoomTagListActivity.class, forTag.intent).setup().get();
        RecyclerView tagList = tags.findViewById(R.id.recyclerview);
        idleUntil("the tags", () -> tagList.getChildCount() > 0);
        TextView firstTag = tagList.getChildAt(0).findViewById(R.id.name);
        String tagName = firstTag.getText().toString();
        ((View) firstTag.getParent()).performClick();
        // Handing the tag list's result back makes the set screen show the tag; a second save then
        // fails on the missing title, one check further along.
        shadowOf(set).receiveResult(forTag.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(tagName, ((TextView) set.findViewById(R.id.chat_tag)).getText().toString());
        set.findViewById(R.id.to_save).performClick();
        assertEquals("请输入标题", toast());

        set.findViewById(R.id.up_img_box).performClick();
        ShadowActivity.IntentForResult forCover = shadowOf(set).getNextStartedActivityForResult();
        Activity covers = Robolectric.buildActivity(DdMeChatRoomCoverListActivity.class, forCover.intent).setup().get();
        RecyclerView grid = covers.findViewById(R.id.recyclerview);
        // Waits for at least two cells because the one at index 1 is picked; picking a cover
        // finishes the cover screen at once, as the next assertion shows.
        idleUntil("the covers", () -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        assertTrue(covers.isFinishing());
        shadowOf(set).receiveResult(forCover.intent, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());

        ((TextView) set.findViewById(R.id.chat_title)).setText("夜谈");
        ((TextView) set.findViewById(R.id.trailer)).setText("十点见");
        // With topic, cover, title and trailer all filled in, save succeeds and finishes the
        // screen; the success toast is read only after it finishes.
        set.findViewById(R.id.to_save).performClick();
        idleUntil("the save", set::isFinishing);
        assertEquals("设置成功", toast());

        DdChatRoom room = myRoom(user);
        assertEquals("夜谈", room.getTitle());
        assertEquals(tagName, room.getTagName());
        // The stored image is the path of the cover at index 1 as the test server lists it.
        assertEquals("https://media.example/common/bg09.jpg", room.getImage());
        assertEquals("十点见", room.getTrailer());
    }

    @Test
    public void myRoomIsOpenedAsAnchorAndClosed() {
        DdTokenUser user = login("13700000503", "主播戊");
        setRoom(user, "戊的房间");
        Activity mine = Robolectric.buildActivity(DdMeChatRoomCreateActivity.class).setup().get();
        // The room is set before the screen is built, so the screen loads it and shows its title.
        awaitText(mine, "戊的房间");

        mine.findViewById(R.id.to_open).performClick();
        Intent anchor = nextStarted(mine);
        assertEquals(VoiceRoomAnchorActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor screen gets the room id as an int extra; a missing extra would read as the
        // default 0 and fail the comparison.
        assertEquals((int) myRoom(user).getRoomId(), anchor.getIntExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, 0));
        // After opening, the server reports status 2; after closing further down it reports 1.
        assertEquals(2, (int) myRoom(user).getStatus());

        mine.findViewById(R.id.to_close).performClick();
        confirm();
        // Closing goes through the confirmation dialog; the screen then shows the resting text and
        // the latest toast says the room was closed.
        awaitText(mine, "休息中");
        assertEquals("聊天室已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) myRoom(user).getStatus());
    }

    @Test
    public void openingARoomThatWasNeverSetAsksToSetItFirst() {
        login("13700000504", "新主播");
        Activity mine = Robolectric.buildActivity(DdMeChatRoomCreateActivity.class).setup().get();
        // A new user has no room, so the screen shows the not-set text and, on open, toasts and
        // starts the set screen instead of the anchor screen.
        awaitText(mine, "聊天室未设置");
        mine.findViewById(R.id.to_open).performClick();
        assertEquals("请先设置聊天室", toast());
        assertEquals(DdMeChatRoomSetActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void myRoomsInfoDetailAndRankingShowTheGiftsItReceived() {
        DdTokenUser anchor = login("13700000505", "主播己");
        setRoom(anchor, "己的房间");
        // The anchor's room is opened and a fan sends two of a free gift with the anchor's id in
        // both target arguments; login switches the current user, so the anchor logs in again
        // before the screens are built.
        ok((a, cb) -> YzServiceImpl.getInstance().openChatroom(a, anchor.getToken(), cb));
        int roomId = myRoom(anchor).getRoomId();
        DdTokenUser fan = login("13700000506", "粉丝庚");
        ok((a, cb) -> YzServiceImpl.getInstance().createChatroomReward(a, fan.getToken(), anchor.getUserid(), anchor.getUserid(), DdRoomsSupport.freeGift(fan.getToken()).getId(), 2, cb));
        login("13700000505", "主播己");

        Activity info = Robolectric.buildActivity(DdMeChatRoomInfoActivity.class).setup().get();
        // The room number comes from the server, and the index and heat figures are the ones the
        // test server reports after this single reward.
        awaitText(info, "聊天室号 " + roomId);
        awaitText(info, "当前状态 进行中");
        awaitText(info, "推荐指数 3");
        awaitText(info, "热度统计 100");

        Activity detail = Robolectric.buildActivity(DdMeChatRoomDetailListActivity.class).setup().get();
        awaitText(detail, "粉丝庚");

        Activity ranking = Robolectric.buildActivity(DdMeChatRoomGiftRankingActivity.class).setup().get();
        awaitText(ranking, "粉丝庚");
        // awaitText returns the matching view, so it can be clicked to switch the ranking tab; the
        // fan must be listed on both tabs.
        awaitText(ranking, "总榜").performClick();
        awaitText(ranking, "粉丝庚");
    }

    @Test
    public void roomManagementStaysOpenOnlyForAnchors() {
        login("13700000507", "路人");
        Activity notMine = Robolectric.buildActivity(DdMeChatRoomMainActivity.class).setup().get();
        // A user without a room is turned away: the main screen finishes itself and toasts the
        // no-permission message.
        idleUntil("the refusal", notMine::isFinishing);
        assertEquals("当前没有权限！", ShadowToast.getTextOfLatestToast());

        DdTokenUser anchor = login("13700000508", "主播辛");
        setRoom(anchor, "辛的房间");
        Activity mine = Robolectric.buildActivity(DdMeChatRoomMainActivity.class).setup().get();
        // The settle call comes before the click so the screen's own check has had time to run;
        // only then does the not-finishing assertion show that the anchor was let in.
        DdRoomsSupport.settle(1500);
        mine.findViewById(R.id.to_chat_room_detail).performClick();
        assertEquals(DdMeChatRoomDetailListActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        assertTrue(!mine.isFinishing());
    }
}
