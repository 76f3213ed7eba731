/*
 * Drives the messages tab of DdMainActivity, whose pager holds latest chats at index 0, contacts
 * at 1 and system notices at 2. Chat state is seeded through V2TIMManager by logging in as other
 * users and logging out again. The tab is then opened, the test waits until the main screen has
 * logged the user in to chat, and a pull-to-refresh loads the data. Menu entries are reached
 * through the popup opened by the add button and matched by text. TUIKit pages are read by child
 * position through page(), and server-side notices are produced with YzServiceImpl calls before
 * the notices page is read.
 */
package com.daldania.app.diandian.controller.msg;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.code.ScannerActivity;
import com.daldania.app.diandian.controller.login.DdLoginActivity;
import com.daldania.app.diandian.controller.login.DdLoginDoActivity;
import com.daldania.app.diandian.controller.me.DdMeChatRoomApplyActivity;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.AddMoreActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.BlackListActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.GroupListActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.NewFriendActivity;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.StartGroupChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The messages tab: chats and unread count, contacts, system messages, its menu and the bell. */
@RunWith(RobolectricTestRunner.class)
public class DdMsgFragmentTest {

    private Activity caller;
    private Application app;
    /**
     * Set by openTab or directly by a test; later steps pause and resume it or read its permission
     * requests, so it must be built before those steps run.
     */
    private ActivityController<DdMainActivity> main;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        app = caller.getApplication();
    }

    /** The main screen with the messages tab chosen, as a logged-in user opens it. */
    private View openTab() {
        // setup() takes the activity through create, start and resume. Starts recorded during
        // startup are cleared so that nextStarted in a test sees only what the test itself caused.
        main = Robolectric.buildActivity(DdMainActivity.class).setup();
        main.get().findViewById(R.id.menu_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        // The tab is found by type among the attached fragments, and the test fails if none has
        // been added.
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DdMsgFragment) return f.getView();
        }
        throw new AssertionError("no messages tab");
    }

    private static ViewPager pager(View tab) {
        return tab.findViewById(R.id.viewPager);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the main screen to sign the user in to the chat, then pulls the tab to refresh. */
    private void pullAfterChatLogin(View tab, DdTokenUser user) {
        // The chat login user id is a string, so the app user's numeric id is compared as text.
        // Refreshing before that login would load nothing.
        idleUntil(() -> String.valueOf(user.getUserid()).equals(V2TIMManager.getInstance().getLoginUser()), "no chat login");
        ((SmartRefreshLayout) tab.findViewById(R.id.smartrefresh)).autoRefresh();
        idle();
    }

    @Test
    public void latestShowsChatsAndUnreadCount() {
        DdTokenUser me = newUser(caller, "聊天甲");
        logIn(me);
        V2TIMManager im = V2TIMManager.getInstance();
        // As the owner, the test creates a Work group "g"+id. A second user then joins and sends
        // one message, which leaves the owner with one unread message. Logging out leaves the chat
        // login to the main screen.
        im.login(String.valueOf(me.getUserid()), "sig", null);
        im.createGroup("Work", "g" + me.getUserid(), "读书会", null);
        im.login("friend" + me.getUserid(), "sig", null);
        im.joinGroup("g" + me.getUserid(), "", null);
        V2TIMMessage hello = V2TIMManager.getMessageManager().createCustomMessage("hi".getBytes(), "", "");
        V2TIMManager.getMessageManager().sendMessage(hello, null, "g" + me.getUserid(), 0, false, null, null);
        im.logout(null);
        idle();

        View tab = openTab();
        pullAfterChatLogin(tab, me);
        View page = pager(tab).getChildAt(0);
        // The header shows the total unread count, and the group row's description gives the kind
        // of chat followed by that chat's unread count.
        assertEquals("未读消息 1", ((TextView) page.findViewById(R.id.unread_total)).getText().toString());
        View group = row(page.findViewById(R.id.recyclerview), 0);
        assertEquals("读书会", ((TextView) group.findViewById(R.id.nickname)).getText().toString());
        assertEquals("群聊 · 未读 1", ((TextView) group.findViewById(R.id.des)).getText().toString());
    }

    @Test
    public void loggingInFromTheTabThenTappingItAgainListsTheChats() {
        String tel = FeedTestSupport.newTel();
        main = Robolectric.buildActivity(DdMainActivity.class).setup();
        main.get().findViewById(R.id.menu_news).performClick();
        // With nobody logged in, tapping the messages tab starts the login screen instead of
        // showing chats.
        assertEquals(DdLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        DdLoginDoActivity login = Robolectric.buildActivity(DdLoginDoActivity.class).setup().get();
        // Switches to code login, types the phone number, types the code that captcha returns
        // after the code button is tapped, and submits.
        login.findViewById(R.id.pmd_to_cmd).performClick();
        FeedTestSupport.type(login, R.id.cmd_tel, tel);
        FeedTestSupport.type(login, R.id.cmd_code, FeedTestSupport.captcha(tel, login.findViewById(R.id.cmd_docode)::performClick));
        login.findViewById(R.id.cmd_do).performClick();
        idleUntil(() -> UserHolder.getInstance().getUser() != null && String.valueOf(UserHolder.getInstance().getUser().getUserid())
                .equals(V2TIMManager.getInstance().getLoginUser()), "no chat login");
        // Pausing and resuming lets the main screen pick up the new login before the tab is tapped
        // again.
        main.pause().resume();
        main.get().findViewById(R.id.menu_news).performClick();
        idle();
        View tab = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DdMsgFragment).findFirst().get().getView();
        // The latest page is built asynchronously, so the test waits for it; a fresh account has
        // no unread messages.
        idleUntil(() -> pager(tab).getChildAt(0) != null, "the latest page is not shown");
        assertEquals("未读消息 0", text(pager(tab).getChildAt(0).findViewById(R.id.unread_total)));
    }

    /** A TUIKit stand-in page's views in order: title, inputs and buttons, then its list. */
    private static ViewGroup page(Class<? extends Activity> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, started).setup().get();
        idle();
        // Goes from the content frame to its first child's first child. Tests index into this, for
        // example child 1 as the input and child 2 as the button on chat and add pages.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void oneToOneMessageShowsInLatestAndOpensItsChat() {
        DdTokenUser me = newUser(caller, "单聊甲");
        logIn(me);
        String peer = "peer" + me.getUserid();
        // The peer writes from the chat page the app opens.
        V2TIMManager.getInstance().login(peer, "sig", null);
        // Logged in as the peer, the test opens the chat the app would open, types at child 1 and
        // presses child 2 to send to the owner.
        TUIUtils.startChat(String.valueOf(me.getUserid()), "单聊甲", V2TIMConversation.V2TIM_C2C);
        ViewGroup chat = page(TUIC2CChatActivity.class, nextStarted());
        ((EditText) chat.getChildAt(1)).setText("在吗");
        chat.getChildAt(2).performClick();
        V2TIMManager.getInstance().logout(null);
        idle();

        View tab = openTab();
        pullAfterChatLogin(tab, me);
        View latest = pager(tab).getChildAt(0);
        View row = row(latest.findViewById(R.id.recyclerview), 0);
        assertEquals(peer, text(row.findViewById(R.id.nickname)));
        assertEquals("单聊 · 未读 1", text(row.findViewById(R.id.des)));
        // Opening the row starts the one-to-one chat, whose list at child 7 shows "sender: text".
        // Afterwards the tab's unread total drops back to 0.
        row.findViewById(R.id.userbox).performClick();
        chat = page(TUIC2CChatActivity.class, nextStarted());
        assertEquals(peer + ": 在吗", text(((ViewGroup) chat.getChildAt(7)).getChildAt(0)));
        assertEquals("未读消息 0", text(latest.findViewById(R.id.unread_total)));
    }

    @Test
    public void menuAddsAFriend() {
        DdTokenUser me = newUser(caller, "加友甲");
        logIn(me);
        View tab = openTab();
        // The contacts page is chosen before refreshing so that this refresh loads contacts.
        pager(tab).setCurrentItem(1);
        pullAfterChatLogin(tab, me);
        entry(menu(tab), "添加好友").performClick();
        ViewGroup add = page(AddMoreActivity.class, nextStarted());
        ((EditText) add.getChildAt(1)).setText("333");
        add.getChildAt(2).performClick();
        idle();
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());

        ((SmartRefreshLayout) tab.findViewById(R.id.smartrefresh)).autoRefresh();
        idle();
        ViewGroup rows = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.contact_layout)).getChildAt(0);
        // After the refresh there are four rows: the three fixed entries plus the new friend,
        // matching the layout checked in the contacts test.
        assertEquals(4, rows.getChildCount());
    }

    @Test
    public void menuCreatesAGroupAndOpensItsChat() {
        DdTokenUser me = newUser(caller, "建群甲");
        logIn(me);
        View tab = openTab();
        pullAfterChatLogin(tab, me);
        // The friend is added after the tab's chat login so it appears on the group creation
        // page's list.
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("444"), null);
        entry(menu(tab), "发起群聊").performClick();
        ViewGroup start = page(StartGroupChatActivity.class, nextStarted());
        ((ViewGroup) start.getChildAt(2)).getChildAt(0).performClick();
        start.getChildAt(1).performClick();
        idle();
        ViewGroup chat = page(TUIGroupChatActivity.class, nextStarted());
        assertEquals("444", text(chat.getChildAt(0)));

        ((SmartRefreshLayout) tab.findViewById(R.id.smartrefresh)).autoRefresh();
        idle();
        View row = row(pager(tab).getChildAt(0).findViewById(R.id.recyclerview), 0);
        assertEquals("444", text(row.findViewById(R.id.nickname)));
        // The new group shows with no unread suffix because nothing has been sent in it.
        assertEquals("群聊", text(row.findViewById(R.id.des)));
    }

    @Test
    public void contactsOpenNewFriendsGroupsBlackListAndFriends() {
        DdTokenUser me = newUser(caller, "联系人甲");
        logIn(me);
        V2TIMManager.getInstance().login(String.valueOf(me.getUserid()), "sig", null);
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("222"), null);
        V2TIMManager.getInstance().logout(null);
        idle();

        View tab = openTab();
        pager(tab).setCurrentItem(1);
        pullAfterChatLogin(tab, me);
        ViewGroup rows = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.contact_layout)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        // The first three rows are the new-friend, group and blacklist entries, and the fourth is
        // friend 222's profile, which is opened twice so its ContactItemBean id can be checked.
        Class<?>[] pages = {NewFriendActivity.class, GroupListActivity.class, BlackListActivity.class, FriendProfileActivity.class};
        for (int i = 0; i < pages.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(pages[i].getName(), nextStarted().getComponent().getClassName());
        }
        rows.getChildAt(3).performClick();
        assertEquals("222", ((ContactItemBean) nextStarted().getSerializableExtra("content")).getId());
    }

    @Test
    public void contactsRefreshNeedsChatLogin() {
        DdTokenUser me = newUser(caller, "联系人乙");
        logIn(me);
        View tab = openTab();
        pager(tab).setCurrentItem(1);
        // The test first waits for the tab's own chat login and then logs out, so the refresh runs
        // without a chat session and must report failure in a toast.
        idleUntil(() -> UserHolder.getInstance().getUser() != null && String.valueOf(UserHolder.getInstance().getUser().getUserid())
                .equals(V2TIMManager.getInstance().getLoginUser()), "no chat login");
        V2TIMManager.getInstance().logout(null);
        idle();
        ((SmartRefreshLayout) tab.findViewById(R.id.smartrefresh)).autoRefresh();
        idle();
        assertEquals("当前加载失败，请重新登录后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesComeFromTheServer() {
        logIn(newUser(caller, "通知甲"));
        View tab = openTab();
        pager(tab).setCurrentItem(2);
        View page = pager(tab).getChildAt(2);
        // A new user has no notices, so the page shows its no-more box and an empty adapter once
        // the server reply arrives.
        idleUntil(() -> page.findViewById(R.id.no_more_box).getVisibility() == View.VISIBLE, "the empty list was not shown");
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** The menu's entries, opened from the add button. */
    private static LinearLayout menu(View tab) {
        tab.findViewById(R.id.add_md).performClick();
        // The add button opens a popup whose content is a LinearLayout of TextViews; entry() finds
        // one by its exact text.
        return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View entry(LinearLayout menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(name)) return menu.getChildAt(i);
        }
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void menuScansAndOpensChatRooms() {
        logIn(newUser(caller, "菜单甲"));
        View tab = openTab();
        LinearLayout menu = menu(tab);
        assertEquals(6, menu.getChildCount());

        // Without the camera permission it is asked for first.
        entry(menu, "扫一下").performClick();
        // Without the permission the tap only requests it. Robolectric also records the request as
        // a started activity, which nextStarted consumes here so the next check sees the scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        entry(menu(tab), "扫一下").performClick();
        assertEquals(ScannerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A user who is not an anchor is sent to apply for a chat room.
        entry(menu(tab), "我的聊天室").performClick();
        // Deciding where the chat room entry leads takes a server round trip; peek waits without
        // consuming the start that is checked next.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, "no chat room page");
        assertEquals(DdMeChatRoomApplyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bellLeadsToNotificationSettingsAndNoticeJump() {
        logIn(newUser(caller, "铃铛甲"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the bell shows a dialog whose positive button opens the
        // notification settings page.
        shadowOf(manager).setNotificationsEnabled(false);
        View tab = openTab();
        tab.findViewById(R.id.to_set_nf).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您当前还未开启系统消息通知", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DdMsgOpenNotifyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A push that names the message centre shows the notice tab on the next return.
        DdApplication.instance().isToSysMsg = true;
        // Resuming reads the flag and turns the pager to the notices tab; a second later the flag
        // has been cleared, so a second resume would not jump again.
        main.pause().resume();
        idle();
        assertEquals(2, pager(tab).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(DdApplication.instance().isToSysMsg);
    }

    /** The system messages of user's messages tab, once its first message is listed. */
    private RecyclerView systemMessages(DdTokenUser user) {
        logIn(user);
        View tab = openTab();
        pager(tab).setCurrentItem(2);
        // The notices page is at pager index 2, and its list is returned after row(list, 0) for
        // its first message.
        RecyclerView list = pager(tab).getChildAt(2).findViewById(R.id.recyclerview);
        row(list, 0);
        return list;
    }

    /** Taps message, waits for it to be marked read and answers the screen it opens with the id it passes. */
    private String open(View message) {
        message.findViewById(R.id.msg_box).performClick();
        idleUntil(() -> "已读".equals(text(message.findViewById(R.id.message_status))), "the message was not marked read");
        Intent opened = nextStarted();
        // The regex strips everything up to the last dot of the short class name, and a missing
        // "id" extra reads as 0, giving for example "DdAnswerDetailActivity 0".
        return opened.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + opened.getLongExtra("id", 0);
    }

    @Test
    public void invitationsAnswersAndEvaluationsLeaveQaMessages() {
        DdTokenUser asker = newUser(caller, "问答甲"), talent = newUser(caller, "问答乙"), inviter = newUser(caller, "问答丙");
        // Builds one exchange on the server: the asker creates a question, the inviter invites the
        // talent, the talent answers, page 1 of 20 answers is read to get the answer id, and the
        // asker evaluates that answer.
        Long questionId = Long.valueOf(FeedTestSupport.call(caller, (a, cb) -> YzServiceImpl.getInstance().createQuestion(a, asker.getToken(),
                "去哪旅游", "五一", "", "", "", "", "", 3, cb)).getData().toString());
        FeedTestSupport.call(caller, (a, cb) -> YzServiceImpl.getInstance().invitationAnswer(a, inviter.getToken(), questionId, talent.getUserid(), cb));
        FeedTestSupport.call(caller, (a, cb) -> YzServiceImpl.getInstance().createAnswer(a, talent.getToken(), questionId, 0, talent.getUserid(), "去海边",
                null, null, null, null, null, null, cb));
        Long answerId = ((DdQuestion) FeedTestSupport.call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getQuestionDetailById(a, questionId, 0, 1, 20, cb)).getData()).getAnswers().get(0).getId();
        Long evaluationId = Long.valueOf(FeedTestSupport.call(caller, (a, cb) -> YzServiceImpl.getInstance().createEvaluationAnswer(a, asker.getToken(),
                answerId, 5, "说得好", "很实用", "", "", "", "", "", cb)).getData().toString());

        RecyclerView toTalent = systemMessages(talent);
        // In the talent's list the evaluation, created last, is row 0 and the invitation is row 1;
        // each row reads nickname, title and description.
        View evaluated = row(toTalent, 0);
        assertEquals("问答甲 评价了你的回答 说得好", text(evaluated.findViewById(R.id.nickname)) + " "
                + text(evaluated.findViewById(R.id.title)) + " " + text(evaluated.findViewById(R.id.des)));
        assertEquals("DdEvaluationDetailActivity " + evaluationId, open(evaluated));
        View invited = row(toTalent, 1);
        assertEquals("问答丙 邀请你回答 去哪旅游", text(invited.findViewById(R.id.nickname)) + " "
                + text(invited.findViewById(R.id.title)) + " " + text(invited.findViewById(R.id.des)));
        assertEquals("DdQuestionDetailActivity " + questionId, open(invited));

        // The asker is told of the answer, and the inviter gets a separate message when the
        // invited question is answered; both open the answer's detail with its id.
        View answered = row(systemMessages(asker), 0);
        assertEquals("问答乙 回答了你的问题 去海边", text(answered.findViewById(R.id.nickname)) + " "
                + text(answered.findViewById(R.id.title)) + " " + text(answered.findViewById(R.id.des)));
        assertEquals("DdAnswerDetailActivity " + answerId, open(answered));
        View invitedAnswer = row(systemMessages(inviter), 0);
        assertEquals("回答了你邀请的问题", text(invitedAnswer.findViewById(R.id.title)));
        assertEquals("DdAnswerDetailActivity " + answerId, open(invitedAnswer));
    }
}
