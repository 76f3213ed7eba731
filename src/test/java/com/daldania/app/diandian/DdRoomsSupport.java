/*
 * Lets room, meeting, call and gift tests talk to DdServerStandIn with no screen and wait on the
 * main looper. send starts a YzServiceImpl call with a null activity and returns a one-element
 * slot; call waits on that slot, ok adds the status check, and freeGift and login build on ok.
 * login chains the captcha, login, nickname and center-info calls, then sets the user in
 * UserHolder, the IM manager and UserModelManager. findText and awaitText find visible text on a
 * screen.
 */
package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdGift;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import server.DdServerStandIn;

/**
 * For the chat room, meeting, call and gift tests: the server stand-in, users logged in through
 * YzServiceImpl (stored with UserHolder and signed in to the IM stand-in, as the login screen does),
 * and bounded waits on the main looper.
 */
public final class DdRoomsSupport {

    private DdRoomsSupport() {
    }

    public static void startServer() {
        // Uses the application context, so no activity is needed to learn the address.
        DdServerStandIn.start(RuntimeEnvironment.getApplication().getString(R.string.dd_server_url));
    }

    /** Idles the main looper until cond holds, for at most ten seconds. */
    public static void idleUntil(String what, BooleanSupplier cond) {
        FeedTestSupport.idleUntil(cond, "waited in vain for " + what);
    }

    /** Keeps the main looper going for ms of real time, for answers that change nothing to wait on. */
    public static void settle(long ms) {
        // Ends on wall-clock time, not looper time. Each pass advances the looper 10 ms and yields
        // so worker threads can deliver, until ms of real time have passed.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
    }

    /** Starts a server call with no screen; its answer lands in the returned slot. */
    public static DdResult[] send(BiConsumer<Activity, DdResult.Callback> call) {
        // A one-element array lets the anonymous callback write the answer. Both callbacks fill
        // it, so only the result's status tells a failure from a success.
        final DdResult[] answer = new DdResult[1];
        call.accept(null, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                answer[0] = result;
            }

            @Override
            public void failed(DdResult result) {
                answer[0] = result;
            }
        });
        return answer;
    }

    /** Runs a server call with no screen and returns its answer. */
    public static DdResult call(BiConsumer<Activity, DdResult.Callback> call) {
        DdResult[] answer = send(call);
        // Either callback ends the wait; if neither arrives within ten seconds, the assertion in
        // idleUntil fails.
        idleUntil("the server's answer", () -> answer[0] != null);
        return answer[0];
    }

    /** Calls that must succeed: status 200. */
    public static DdResult ok(BiConsumer<Activity, DdResult.Callback> call) {
        DdResult result = call(call);
        // The server's msg is the assertion message, so a failure shows the reason.
        assertEquals(result.getMsg(), 200, (int) result.getStatus());
        return result;
    }

    /** The free gift of the server's gift list (a user here has no coin to pay for others). */
    public static DdGift freeGift(String token) {
        EUDataGridResult<?> gifts = (EUDataGridResult<?>) ok((a, cb) -> YzServiceImpl.getInstance().getGiftList(a, token, cb)).getData();
        for (Object row : gifts.getRows()) {
            DdGift gift = (DdGift) row;
            // A gift with a null price is skipped; the first gift priced exactly 0 is returned,
            // and if there is none an AssertionError follows.
            if (gift.getPrice() != null && gift.getPrice() == 0) {
                return gift;
            }
        }
        throw new AssertionError("the server offers no free gift");
    }

    /**
     * Logs in with the captcha the stand-in logs, gives the user a nickname and makes it the app's
     * user, signed in to IM under its user id.
     */
    public static DdTokenUser login(String tel, String nickname) {
        String code = FeedTestSupport.captcha(tel, () -> ok((a, cb) -> YzServiceImpl.getInstance().getCaptcha(a, tel, 1, cb)));
        // The token is the string form of the login answer's data.
        String token = ok((a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, code, cb)).getData().toString();
        ok((a, cb) -> YzServiceImpl.getInstance().changeNickname(a, token, nickname, cb));
        DdUserCenterInfo info = (DdUserCenterInfo) ok((a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, token, cb)).getData();
        assertNotNull(info);

        DdTokenUser user = new DdTokenUser();
        user.setToken(token);
        user.setUserid(info.getUserid());
        user.setNickname(nickname);
        UserHolder.getInstance().setUser(user);

        // The IM id is the decimal user id, so user 1234 signs in as "1234", and UserModel.userId
        // below gets the same string.
        String imId = String.valueOf(info.getUserid());
        V2TIMManager.getInstance().login(imId, "", null);
        V2TIMUserFullInfo self = new V2TIMUserFullInfo();
        self.setNickname(nickname);
        V2TIMManager.getInstance().setSelfInfo(self, null);
        UserModel model = new UserModel();
        model.userId = imId;
        model.userName = nickname;
        UserModelManager.getInstance().setUserModel(model);
        // Runs anything these sign-ins posted before the user is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    /** The shown view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares the CharSequence as it is. isShown also needs every ancestor to
        // be visible, so text inside a hidden container is not matched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The search is depth first in child order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view showing text is on the screen of activity, and returns it. */
    public static TextView awaitText(Activity activity, String text) {
        final TextView[] found = new TextView[1];
        // The assignment inside the condition keeps the view found by the successful poll.
        idleUntil("\"" + text + "\" on screen", () -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }
}
