/*
 * Exercises the chat page's entries and its gift box in Robolectric. Each test logs users in
 * through DdRoomsSupport and opens a chat through chat(), which starts DdMainActivity first.
 * chat() then builds the chat activity from the intent the main screen starts. After a tap,
 * awaitStarted yields the intent of the next screen, whose extras are checked. group() switches
 * the IM login between owner and member to create and join a group. setUp clears UserHolder before
 * each test, and chat() sets it to the user the page is for.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.findText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static com.daldania.app.diandian.FeedTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.R;
import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdGiftList;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.controller.me.DdMeGroupCodeActivity;
import com.daldania.app.diandian.controller.msg.DdMsgAddReportActivity;
import com.daldania.app.diandian.controller.msg.DdMsgCopyActivity;
import com.daldania.app.diandian.union.im.bean.IMUserInfo;
import com.daldania.app.diandian.union.im.custom.DdGroupUserListActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat page's entries, each opening the app's screen through the main screen, and a gift sent in a group chat. */
@RunWith(RobolectricTestRunner.class)
public class TUIBaseChatActivityTest {
    /**
     * The IM conversation types; chat() picks the one-to-one or the group page by them.
     */
    private static final int C2C = V2TIMConversation.V2TIM_C2C, GROUP = V2TIMConversation.V2TIM_GROUP;

    @Before
    public void setUp() {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    /**
     * me's chat with chatId, opened with the main screen (which takes the page's broadcasts) running, once that
     * screen has signed me in to the chat: no sign-in is then still on its way to replace the user a later page is
     * opened for.
     */
    private static Activity chat(DdTokenUser me, String chatId, int chatType) {
        // UserHolder and the IM login are both set to me before the main screen starts.
        UserHolder.getInstance().setUser(me);
        V2TIMManager.getInstance().login(String.valueOf(me.getUserid()), "", null);
        DdMainActivity main = Robolectric.buildActivity(DdMainActivity.class).setup().get();
        idleUntil("the main screen's chat sign-in", () -> String.valueOf(me.getUserid()).equals(IMUserInfo.getInstance().getUserId()));
        // The page is built from the intent the main screen starts after startChat, not from one
        // made here, so its extras are the app's own; "对方" is the name the page is given, which
        // the profile test taps.
        TUIUtils.startChat(chatId, "对方", chatType);
        Class<? extends Activity> page = chatType == C2C ? TUIC2CChatActivity.class : TUIGroupChatActivity.class;
        return Robolectric.buildActivity(page, awaitStarted(main, page)).setup().get();
    }

    /** A group that owner makes, named name, and member joins; returns its id. */
    private static String group(DdTokenUser owner, DdTokenUser member, String name) {
        // The id comes from the owner's user id, so a second group by the same owner would reuse
        // it.
        String id = "group" + owner.getUserid();
        // createGroup and joinGroup act as the IM user logged in last, so the owner logs in before
        // creating and the member before joining; the IM login is left as the member.
        V2TIMManager.getInstance().login(String.valueOf(owner.getUserid()), "", null);
        V2TIMManager.getInstance().createGroup("Work", id, name, null);
        V2TIMManager.getInstance().login(String.valueOf(member.getUserid()), "", null);
        V2TIMManager.getInstance().joinGroup(id, "", null);
        return id;
    }

    @Test
    public void reportingOpensTheReportOnThePeer() {
        // The peer only needs an account and user id; the chat is opened by the reporter.
        DdTokenUser peer = login("13700002701", "被举报人");
        Activity chat = chat(login("13700002702", "举报人"), String.valueOf(peer.getUserid()), C2C);
        awaitText(chat, "举报").performClick();
        Intent report = awaitStarted(chat, DdMsgAddReportActivity.class);
        assertEquals((long) peer.getUserid(), report.getLongExtra("targetUserid", 0));
        // getIntExtra gives 0 when the extra is missing, so a missing type fails against 1.
        assertEquals(1, report.getIntExtra("reportType", 0));
    }

    @Test
    public void copyingAMessageOpensItsText() {
        DdTokenUser me = login("13700002703", "收信人");
        // The sender logs in last, so the message below goes from 发信人 to me, and getLoginUser then
        // gives the sender's id as the peer of me's chat.
        login("13700002704", "发信人");
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("今晚八点见"),
                String.valueOf(me.getUserid()), null, 0, false, null, null);
        Activity chat = chat(me, V2TIMManager.getInstance().getLoginUser(), C2C);
        // The message shows as the sender's name, a colon and its text; a long click opens the
        // message menu as an AlertDialog.
        awaitText(chat, "发信人: 今晚八点见").performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Copy must be the menu's first item, since position 0 is clicked next.
        assertEquals("复制", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        assertEquals("今晚八点见", awaitStarted(chat, DdMsgCopyActivity.class).getStringExtra("content"));
    }

    @Test
    public void tappingThePeersNameOpensItsProfile() {
        DdTokenUser peer = login("13700002705", "资料主人");
        Activity chat = chat(login("13700002706", "看资料的人"), String.valueOf(peer.getUserid()), C2C);
        // "对方" is the name startChat gave the page, so tapping it is tapping the peer's name.
        awaitText(chat, "对方").performClick();
        assertEquals(String.valueOf(peer.getUserid()), awaitStarted(chat, FriendProfileActivity.class).getStringExtra("chatId"));
    }

    @Test
    public void theGroupCodeEntryOpensTheGroupsCode() {
        DdTokenUser owner = login("13700002707", "建群人");
        // The member joins the group, but the owner opens its chat.
        String id = group(owner, login("13700002708", "入群人"), "二维码群");
        Activity chat = chat(owner, id, GROUP);
        awaitText(chat, "群二维码").performClick();
        Intent code = awaitStarted(chat, DdMeGroupCodeActivity.class);
        assertEquals(id, code.getStringExtra("roomId"));
        // preset carries the group's name.
        assertEquals("二维码群", code.getStringExtra("preset"));
    }

    @Test
    public void onlyTheOwnerIsOfferedToHandTheGroupOn() {
        DdTokenUser owner = login("13700002709", "老群主");
        DdTokenUser member = login("13700002710", "群成员");
        String id = group(owner, member, "转让群");
        // The member's page is checked first; waiting for the group-code entry makes sure the page
        // has loaded before the hand-over entry's absence is asserted.
        Activity asMember = chat(member, id, GROUP);
        awaitText(asMember, "群二维码");
        assertNull(findText(asMember.getWindow().getDecorView(), "转让群主"));
        // The same group is opened again as owner; chat() resets UserHolder and the IM login to
        // the owner.
        Activity chat = chat(owner, id, GROUP);
        awaitText(chat, "转让群主").performClick();
        Intent pick = awaitStarted(chat, DdGroupUserListActivity.class);
        assertEquals(id, pick.getStringExtra("groupId"));
        // getIntExtra gives 0 when the extra is missing, so a missing action type fails against 1.
        assertEquals(1, pick.getIntExtra("actionType", 0));
    }

    @Test
    public void aGiftInAGroupChatGoesToTheMemberTheSenderPicks() {
        DdTokenUser giver = login("13700002711", "送礼群主");
        DdTokenUser receiver = login("13700002712", "收礼成员");
        String id = group(giver, receiver, "送礼群");
        // The free gift is looked up with the giver's token before the chat opens, so its title
        // can be matched in the box's list.
        DdGift free = DdRoomsSupport.freeGift(giver.getToken());
        Activity chat = chat(giver, id, GROUP);

        awaitText(chat, "礼物").performClick();
        // The gift box is a popup window over the chat; its views are reached through the latest
        // popup's content view.
        View box = shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView();
        box.findViewById(R.id.usericon).performClick();
        // The member list is built from the intent the box started, so the member picked there is
        // handed back to the box.
        Activity members = Robolectric.buildActivity(DdGroupUserListActivity.class, awaitStarted(chat, DdGroupUserListActivity.class)).setup().get();
        ((View) awaitText(members, "收礼成员").getParent()).performClick();
        // Idling delivers the pick on the main looper before the gift list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView gifts = box.findViewById(R.id.recyclerview);
        // The gift list fills in later, so the test waits for the free gift's title.
        idleUntil("the gifts", () -> findText(gifts, free.getTitle()) != null);
        ((View) findText(gifts, free.getTitle()).getParent()).performClick();
        box.findViewById(R.id.to_send).performClick();
        // The sent gift shows in the giver's chat by its title.
        awaitText(chat, free.getTitle());

        // Opening the group chat as the receiver must show the same gift message.
        awaitText(chat(receiver, id, GROUP), free.getTitle());
        // The receiver's received gifts of the CHAT type are read back from the service.
        EUDataGridResult<?> got = (EUDataGridResult<?>) ok((a, cb) -> YzServiceImpl.getInstance().getMyReceivedList(a, receiver.getToken(),
                TypeEnum.GiftType.CHAT.getIndex(), null, null, 1, 10, cb)).getData();
        // The first row must come from the giver, which shows the gift was recorded for the member
        // picked.
        assertEquals(giver.getUserid(), ((DdGiftList) got.getRows().get(0)).getFromUserid());
    }
}
