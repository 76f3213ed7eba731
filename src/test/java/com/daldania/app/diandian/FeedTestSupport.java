package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import server.DdServerStandIn;

/**
 * What the feed and home screen tests share: the server stand-in, users logged in through
 * YzServiceImpl, records made through it, and bounded waits on the main looper.
 */
public final class FeedTestSupport {

    // Phone numbers of the users made here: a prefix no other test uses, from a per-run offset.
    private static int telSeq = (int) (System.nanoTime() % 90000000);

    /** An activity to make calls from, with the stand-in running and nobody logged in. */
    public static Activity start() {
        UserHolder.getInstance().clear();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DdServerStandIn.start(caller.getString(R.string.dd_server_url));
        return caller;
    }

    /** Runs a call and waits (ten seconds at most) for its success callback; returns its result. */
    public static DdResult call(Activity on, BiConsumer<Activity, DdResult.Callback> call) {
        DdResult[] got = new DdResult[1];
        boolean[] done = new boolean[1];
        call.accept(on, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                got[0] = result;
                done[0] = true;
            }

            @Override
            public void failed(DdResult result) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0], "no answer from the server");
        assertNotNull("the call failed", got[0]);
        return got[0];
    }

    /** A new user, logged in with the captcha the stand-in logs, with the nickname given. */
    public static DdTokenUser newUser(Activity on, String nickname) {
        String tel = "166" + String.format("%08d", ++telSeq);
        String[] code = new String[1];
        Handler captured = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().startsWith("captcha for " + tel + ": ")) {
                    code[0] = record.getMessage().substring(record.getMessage().lastIndexOf(' ') + 1);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        DdServerStandIn.LOG.addHandler(captured);
        try {
            call(on, (a, cb) -> YzServiceImpl.getInstance().getCaptcha(a, tel, 1, cb));
        } finally {
            DdServerStandIn.LOG.removeHandler(captured);
        }
        DdResult login = call(on, (a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, code[0], cb));
        assertEquals(200, (int) login.getStatus());
        String token = login.getData().toString();
        call(on, (a, cb) -> YzServiceImpl.getInstance().changeNickname(a, token, nickname, cb));
        DdUserCenterInfo me = (DdUserCenterInfo) call(on, (a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, token, cb)).getData();
        DdTokenUser user = new DdTokenUser();
        user.setToken(token);
        user.setUserid(me.getUserid());
        user.setNickname(nickname);
        return user;
    }

    /** Makes user the logged-in one, as the login screen does. */
    public static void logIn(DdTokenUser user) {
        UserHolder.getInstance().setUser(user);
    }

    /** A notice by user; images and videos are comma-separated URLs or empty. Returns its id. */
    public static Long notice(Activity on, DdTokenUser user, String title, String content, String images, String videos) {
        String covers = videos.isEmpty() ? "" : "https://img.example/cover.png";
        DdResult r = call(on, (a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), title, content,
                images, "", videos, covers, "1", "1", "", videos.isEmpty() ? "" : "720x1280", cb));
        assertEquals(200, (int) r.getStatus());
        return Long.valueOf(r.getData().toString());
    }

    /** Idles the main looper in small steps until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition, String message) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(message, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
    }

    /** The row view at position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, "no row " + position + " shown");
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private FeedTestSupport() {
    }
}
