/*
 * Robolectric tests of the one-to-one call screens, using a test server that DdRoomsSupport starts
 * before every test. Before building each side's screen, a test makes that user current with
 * login() or UserHolder. Both the caller's and the callee's screens live in one process and reach
 * each other through the shared IM state. Call arguments travel as the Bundle made by call(),
 * either left in CallingMdUtil.callingMd for checkCallingMd() or passed as intent extras. The
 * timed-gift tests set the callee's per-minute gift on the server, answer the call, move the main
 * looper clock past the free sixty seconds, and poll the server for the gift received.
 */
package com.tencent.liteav.trtccalling.ui.audiocall;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdGiftList;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.CallingMdUtil;
import com.daldania.app.common.common.util.DdListenerChatTimeGiftHandler;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.base.BaseTUICallView;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The audio call screen: an incoming call opened for its caller, answered, hung up and shrunk to the float window;
 * the gift a callee asks per minute shown on both sides and sent by the caller once the free time passes; a voice
 * and a video call placed from the chat page.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCAudioCallActivityTest {

    @Before
    public void setUp() {
        DdRoomsSupport.startServer();
        // Clears the holder so no user from an earlier test is current when a screen is built.
        UserHolder.getInstance().clear();
    }

    @Test
    public void hangingUpEndsTheOtherSidesScreen() {
        // Both users are registered before any call. The caller logs in last, so the first screen
        // is built as the caller.
        DdTokenUser callee = login("13700000615", "挂断人");
        DdTokenUser caller = login("13700000616", "去电人");
        Activity calling = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        // Logs back in as the callee, so the answering screen acts for them.
        login("13700000615", "挂断人");
        Activity answering = callScreen(TUICalling.Role.CALLED, String.valueOf(caller.getUserid()), String.valueOf(callee.getUserid()));
        answering.findViewById(R.id.btn_accept).performClick();
        // Waits until the caller's screen shows 通话中, which proves the accept reached the other
        // side.
        awaitText(calling, "通话中");
        answering.findViewById(R.id.btn_hangup).performClick();
        assertTrue(calling.isFinishing());

        // The second half reverses the order. The callee's screen opens first (the callee is still
        // current), then the caller's, and this time the caller hangs up.
        answering = callScreen(TUICalling.Role.CALLED, String.valueOf(caller.getUserid()), String.valueOf(callee.getUserid()));
        login("13700000616", "去电人");
        calling = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        calling.findViewById(R.id.btn_hangup).performClick();
        assertTrue(answering.isFinishing());
    }

    /** The call screen that checkCallingMd() (on the main screen's broadcast) opens for the waiting call. */
    private static Activity openWaitingCall() {
        // checkCallingMd() takes the waiting Bundle, which is why callingMd is null afterwards,
        // and starts the call screen. Robolectric does not launch a started activity itself, so
        // the test builds it from the recorded intent.
        DdBaseActivity main = Robolectric.buildActivity(DdBaseActivity.class).setup().get();
        main.checkCallingMd();
        assertNull(CallingMdUtil.callingMd);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TRTCAudioCallActivity.class, intent).setup().get();
    }

    private static Bundle call(TUICalling.Role role, String sponsor, String... userIds) {
        // These are the keys the call screen reads. sponsorID is null when the current user places
        // the call, userIDs lists the callees, and isFromGroup false marks a one-to-one call.
        Bundle md = new Bundle();
        md.putSerializable("role", role);
        md.putString("sponsorID", sponsor);
        md.putStringArray("userIDs", userIds);
        md.putBoolean("isFromGroup", false);
        return md;
    }

    @Test
    public void anIncomingCallOpensForItsCallerAndIsAnsweredAndHungUp() {
        DdTokenUser caller = login("13700000601", "来电人");
        login("13700000602", "接听人");
        // The caller's id is the sponsor. No user ids are passed, so userIDs is an empty array.
        CallingMdUtil.callingMd = call(TUICalling.Role.CALLED, String.valueOf(caller.getUserid()));

        Activity screen = openWaitingCall();
        awaitText(screen, "来电人 - 邀请你语音通话");
        screen.findViewById(R.id.btn_accept).performClick();
        awaitText(screen, "通话中");
        // Once the call is running, the gift message box is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.chat_msg_box).getVisibility());

        screen.findViewById(R.id.btn_hangup).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shrinkingAsksForTheOverlayPermissionThenMovesTheCallToTheFloatWindow() {
        login("13700000603", "去电人");
        DdTokenUser callee = login("13700000604", "被叫人");
        login("13700000603", "去电人");
        CallingMdUtil.callingMd = call(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        Activity screen = openWaitingCall();
        awaitText(screen, "被叫人 - 正在等待对方接受邀请");

        // With the overlay permission denied, the shrink button only shows the dialog asking for
        // it, and no service is bound.
        ShadowSettings.setCanDrawOverlays(false);
        screen.findViewById(R.id.img_switch_mode).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        // Once the permission is granted, the same tap binds exactly one service, the float
        // window, and moves the task to the back.
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.img_switch_mode).performClick();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertTrue(shadowOf(screen).isTaskMovedToBack());
    }

    @Test
    public void theFloatWindowReopensTheCallScreen() {
        Service bubble = Robolectric.buildService(DdAudioFloatWinfowServices.class).create().get();
        // The float window service is created and bound directly. Idling lets it add its view to
        // the window manager.
        bubble.onBind(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = reopenFrom(bubble);
        assertEquals(TRTCAudioCallActivity.class.getName(), next.getComponent().getClassName());
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK, so the
        // reopening intent must carry it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Intent reopenFrom(Service bubble) {
        // The bubble is taken to be the last view added to the window manager, so any window added
        // after it would be clicked instead.
        ShadowWindowManagerImpl windows = Shadow.extract(bubble.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        views.get(views.size() - 1).performClick();
        return shadowOf(bubble).getNextStartedActivity();
    }

    private static Activity callScreen(TUICalling.Role role, String sponsor, String... userIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRTCAudioCallActivity.class).putExtras(call(role, sponsor, userIds));
        return Robolectric.buildActivity(TRTCAudioCallActivity.class, intent).setup().get();
    }

    /** The other side enters the call, as the call engine tells its view. */
    private static void enter(Activity screen, DdTokenUser callee) {
        ((BaseTUICallView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).onUserEnter(String.valueOf(callee.getUserid()));
    }

    /** The callee asks quantity of the gift priced price per minute of a voice chat; the caller then calls it. */
    private static Activity timedGiftCall(DdTokenUser caller, DdTokenUser callee, long price, int quantity) {
        // ok() runs the server call, waits for the answer, and returns it. Here it fetches the
        // gift list with the callee's token.
        EUDataGridResult<?> gifts = (EUDataGridResult<?>) ok((a, cb) -> YzServiceImpl.getInstance().getGiftList(a, callee.getToken(), cb)).getData();
        // The gift is chosen by price. With 0 the new caller can pay; the test using 10 expects
        // 余额不足.
        DdGift gift = (DdGift) gifts.getRows().stream().filter(g -> ((DdGift) g).getPrice() == price).findFirst().get();
        // Fees type 2 is voice calls; callFromTheChatPage passes 2 for 语音 and 3 for 视频.
        ok((a, cb) -> YzServiceImpl.getInstance().changeMyChatTimeGift(a, callee.getToken(), 2, gift.getId(), quantity, cb));
        // The caller must be current before the calling screen is built.
        UserHolder.getInstance().setUser(caller);
        Activity screen = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        // This text appears only after the screen has loaded the callee's gift setting. It names
        // the gift and the 60 free seconds.
        awaitText(screen, "每分钟将发送礼物-" + gift.getTitle() + "，60秒后开始");
        return screen;
    }

    /** The callee answers: the free minute starts. */
    private static Activity answered(Activity screen, DdTokenUser callee) {
        // Simulates the callee joining, which is what starts the free minute on the caller's side.
        enter(screen, callee);
        assertEquals(View.GONE, screen.findViewById(R.id.chat_msg_box).getVisibility());
        return screen;
    }

    /**
     * The user's timed gifts as the server holds them. Its answer is waited for without moving the clock on, so
     * no further minute of a call passes meanwhile.
     */
    private static List<?> timedGiftsOf(DdTokenUser user) {
        // send() returns a one-slot array that the callback fills when the server answers.
        DdResult[] answer = DdRoomsSupport.send((a, cb) -> YzServiceImpl.getInstance().getMyReceivedList(a, user.getToken(), 5, null, null, 1, 10, cb));
        // The deadline is in real time because the looper clock is deliberately left alone: ten
        // seconds, then the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null) {
            assertTrue("waited in vain for the server's answer", System.currentTimeMillis() < end);
            // idle() runs only tasks that are already due, so no later charge minute fires while
            // waiting. Thread.yield() gives the other threads a turn.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Anything other than status 200 fails the test, with the server's message as the failure
        // text.
        assertEquals(answer[0].getMsg(), 200, (int) answer[0].getStatus());
        return ((EUDataGridResult<?>) answer[0].getData()).getRows();
    }

    /**
     * Lets the free minute pass once the caller's timed gift timer has started, which it does when the server
     * answers the caller's check on the answered call.
     */
    private static void passTheFreeMinute() {
        DdListenerChatTimeGiftHandler timer = DdListenerChatTimeGiftHandler.getInstance();
        idleUntil("the caller's timed gift timer", () -> {
            // The private fields are read by reflection. The timer counts as started once
            // chargeRunnable is posted on chargeHandler.
            Handler handler = ReflectionHelpers.getField(timer, "chargeHandler");
            return handler != null && handler.hasCallbacks(ReflectionHelpers.getField(timer, "chargeRunnable"));
        });
        // Moving the clock sixty seconds lets the posted runnable run, ending the free minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void bothSidesSeeTheTimedGiftAndTheCallerSendsItOnceTheFreeMinutePasses() {
        DdTokenUser caller = login("13700000605", "付费人");
        DdTokenUser callee = login("13700000606", "收费人");
        // Uses the price-0 gift, with 2 asked per minute.
        Activity screen = timedGiftCall(caller, callee, 0, 2);
        UserHolder.getInstance().setUser(callee);
        // The callee's own screen, built while the callee is current, uses the "receive" wording
        // for the same gift.
        awaitText(callScreen(TUICalling.Role.CALLED, String.valueOf(caller.getUserid()), String.valueOf(callee.getUserid())), "每分钟将收到礼物-点赞，60秒后开始");
        // Switches back to the caller so the charging runs for the caller.
        UserHolder.getInstance().setUser(caller);
        answered(screen, callee);

        passTheFreeMinute();
        // Polls the server until exactly one received gift is listed for the callee.
        idleUntil("the gift sent", () -> timedGiftsOf(callee).size() == 1);
        DdGiftList sent = (DdGiftList) timedGiftsOf(callee).get(0);
        assertEquals(caller.getUserid(), sent.getFromUserid());
        // The quantity sent is the 2 the callee asked for, and the call is still running
        // afterwards.
        assertEquals(2, (int) sent.getQuantity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCallerWhoCannotPayTheTimedGiftHasTheCallEnded() {
        DdTokenUser caller = login("13700000607", "没钱人");
        DdTokenUser callee = login("13700000608", "收费人");
        // Uses the gift priced 10, one per minute, and answers the call straight away.
        Activity screen = answered(timedGiftCall(caller, callee, 10, 1), callee);
        // Moves the clock past the free minute directly. The charge then fails, the screen
        // finishes, and the low-balance toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil("the call ended", screen::isFinishing);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCalleeWhoAsksNoGiftIsCalledFreeOfCharge() {
        DdTokenUser callee = login("13700000609", "免费人");
        login("13700000610", "来电人");
        Activity screen = callScreen(TUICalling.Role.CALL, null, String.valueOf(callee.getUserid()));
        // With no gift set, the screen shows this request text instead of a gift line, and the
        // gift description stays empty.
        awaitText(screen, "【发起聊天请求】");
        assertEquals("", ((TextView) screen.findViewById(R.id.chat_msg_des)).getText().toString());
        enter(screen, callee);
        // Even after the minute passes and pending work settles, nothing ends a free call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        DdRoomsSupport.settle(500);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCallPlacedFromTheChatPageOpensTheCalleesScreenAndTheAnswerStartsTheCallersTimedGift() {
        // Fees type 2 matches the voice call.
        callFromTheChatPage("语音", TRTCAudioCallActivity.class, 2, "13700000611", "13700000612");
    }

    @Test
    public void aVideoCallPlacedFromTheChatPageIsAnsweredOnTheCallersScreenAndStartsItsTimedGift() {
        // Fees type 3 matches the video call.
        callFromTheChatPage("视频", TRTCVideoCallActivity.class, 3, "13700000613", "13700000614");
    }

    /** The callee asks a timed gift for calls of chatFeesType; the caller calls it with kind + 通话 from the chat page. */
    private static void callFromTheChatPage(String kind, Class<? extends Activity> screen, int chatFeesType, String calleeTel, String callerTel) {
        DdTokenUser callee = login(calleeTel, "聊天被叫");
        // freeGift() supplies a gift from the callee's list, and the callee asks 3 of it per
        // minute.
        DdGift gift = DdRoomsSupport.freeGift(callee.getToken());
        ok((a, cb) -> YzServiceImpl.getInstance().changeMyChatTimeGift(a, callee.getToken(), chatFeesType, gift.getId(), 3, cb));
        DdTokenUser caller = login(callerTel, "聊天主叫");
        // startChat() starts the chat page. The test builds it from the intent it recorded.
        TUIUtils.startChat(String.valueOf(callee.getUserid()), "聊天被叫", V2TIMConversation.V2TIM_C2C);
        Activity chat = Robolectric.buildActivity(TUIC2CChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The chat page's call entry is found by its label, 语音通话 or 视频通话, and tapped.
        awaitText(chat, kind + "通话").performClick();
        // awaitStarted() waits for the chat to start the call screen. The first such intent is the
        // caller's screen.
        Activity calling = Robolectric.buildActivity(screen, FeedTestSupport.awaitStarted(chat, screen)).setup().get();
        awaitText(calling, "每分钟将发送礼物-" + gift.getTitle() + "，60秒后开始");

        // The next started intent of the same screen class is the one opened for the callee.
        Intent called = FeedTestSupport.awaitStarted(chat, screen);
        UserHolder.getInstance().setUser(callee);
        // The callee logs in to IM as well as in UserHolder, so the answering screen sees the call
        // as theirs.
        V2TIMManager.getInstance().login(String.valueOf(callee.getUserid()), "", null);
        Activity answering = Robolectric.buildActivity(screen, called).setup().get();
        awaitText(answering, "聊天主叫 - 邀请你" + kind + "通话");
        awaitText(answering, "每分钟将收到礼物-" + gift.getTitle() + "，60秒后开始");
        // The caller is made current again before accepting, so the gift timer that starts is the
        // caller's.
        UserHolder.getInstance().setUser(caller);
        answering.findViewById(R.id.btn_accept).performClick();
        awaitText(calling, "通话中");

        passTheFreeMinute();
        idleUntil("the gift sent", () -> timedGiftsOf(callee).size() == 1);
        assertEquals(caller.getUserid(), ((DdGiftList) timedGiftsOf(callee).get(0)).getFromUserid());
    }
}
