/*
 * Holds the helpers the screen tests share. start brings up DdServerStandIn and clears the
 * logged-in user, so it must come first. newUser then requests a captcha, reads the code
 * DdServerStandIn logs through a java.util.logging handler, logs in with that code and sets a
 * nickname; notice creates records through the same call helper. Every wait goes through
 * idleUntil, which advances the main looper in 10 ms steps so that server answers posted back to
 * it are delivered, and gives up after ten seconds of real time.
 */
package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import server.DdServerStandIn;

/**
 * What the screen tests share: the server stand-in, users logged in through YzServiceImpl with the
 * captchas the stand-in logs, records made through it, bounded waits on the main looper, toasts,
 * confirm dialogs and started screens.
 */
public final class FeedTestSupport {

    // Phone numbers of the users made here: a prefix no other test uses, from a per-run offset.
    private static int telSeq = (int) (System.nanoTime() % 90000000);

    /** An activity to make calls from, with the stand-in running and nobody logged in. */
    public static Activity start() {
        // Cleared first so that a user from an earlier test is not still logged in.
        UserHolder.getInstance().clear();
        // A plain Activity, so none of the app's screen logic runs; it serves only as the context
        // for calls.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DdServerStandIn.start(caller.getString(R.string.dd_server_url));
        return caller;
    }

    /** Runs a call and waits (ten seconds at most) for its success callback; returns its result. */
    public static DdResult call(Activity on, BiConsumer<Activity, DdResult.Callback> call) {
        // got stays null when failed runs, so a failed call ends the wait at once and then trips
        // the "the call failed" assertion.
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

    /** A phone number no test used before. */
    public static String newTel() {
        // The increment comes first: with telSeq at 41, the number is "16600000042". %08d pads to
        // eight digits while telSeq stays below 100,000,000.
        return "166" + String.format("%08d", ++telSeq);
    }

    /** Runs ask (which makes the app request a captcha for tel) and returns the code the stand-in logged. */
    public static String captcha(String tel, Runnable ask) {
        String[] code = new String[1];
        Handler captured = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Keeps what follows the last space, so "captcha for 16600000042: 5678" gives
                // "5678".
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
        // Added before ask runs so that a record logged during the request is caught, and removed
        // in finally so that a failed wait leaves no handler behind.
        DdServerStandIn.LOG.addHandler(captured);
        try {
            ask.run();
            idleUntil(() -> code[0] != null, "no captcha logged for " + tel);
        } finally {
            DdServerStandIn.LOG.removeHandler(captured);
        }
        return code[0];
    }

    /** A new user, logged in with the captcha the stand-in logs, with the nickname given. */
    public static DdTokenUser newUser(Activity on, String nickname) {
        String tel = newTel();
        String code = captcha(tel, () -> call(on, (a, cb) -> YzServiceImpl.getInstance().getCaptcha(a, tel, 1, cb)));
        DdResult login = call(on, (a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, code, cb));
        // call only proves that the success callback ran, so the status is checked here as well.
        assertEquals(200, (int) login.getStatus());
        String token = login.getData().toString();
        call(on, (a, cb) -> YzServiceImpl.getInstance().changeNickname(a, token, nickname, cb));
        DdTokenUser user = new DdTokenUser();
        user.setToken(token);
        // The user id comes from the center info; me returns null on a non-200 status, which makes
        // this line throw.
        user.setUserid(me(on, user).getUserid());
        user.setNickname(nickname);
        return user;
    }

    /** The user's center info as the server holds it now. */
    public static DdUserCenterInfo me(Activity on, DdTokenUser user) {
        DdResult r = call(on, (a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, user.getToken(), cb));
        return r.getStatus() == 200 ? (DdUserCenterInfo) r.getData() : null;
    }

    /** Makes user the logged-in one, as the login screen does. */
    public static void logIn(DdTokenUser user) {
        UserHolder.getInstance().setUser(user);
    }

    /** A new user with the nickname given, made the logged-in one. */
    public static DdTokenUser loggedIn(String nickname) {
        // start gives a fresh context and clears any earlier user before this one is set.
        DdTokenUser user = newUser(start(), nickname);
        logIn(user);
        return user;
    }

    /** A notice by user; images and videos are comma-separated URLs or empty. Returns its id. */
    public static Long notice(Activity on, DdTokenUser user, String title, String content, String images, String videos) {
        // A cover and the 720x1280 size are sent only when there are videos; otherwise both are
        // empty.
        String covers = videos.isEmpty() ? "" : "https://img.example/cover.png";
        DdResult r = call(on, (a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), title, content,
                images, "", videos, covers, "1", "1", "", videos.isEmpty() ? "" : "720x1280", cb));
        assertEquals(200, (int) r.getStatus());
        // The new id is the string form of the answer's data, parsed as a Long.
        return Long.valueOf(r.getData().toString());
    }

    /** Idles the main looper in small steps until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition, String message) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each step, so one that is already true returns without
        // idling. The deadline is fixed before the first check.
        while (!condition.getAsBoolean()) {
            assertTrue(message, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Gives worker threads a chance to run, so their answers can be posted before the next
            // step.
            Thread.yield();
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, "not within ten seconds");
    }

    /** The row view at position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        // Waits for a view holder at position, which exists only once the row is laid out.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, "no row " + position + " shown");
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast says text. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()),
                "no toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }

    /** Presses the positive button of the latest dialog; its listener runs once the main looper idles. */
    public static void confirm() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no dialog");
        Dialog d = ShadowDialog.getLatestDialog();
        // The AndroidX and platform AlertDialog are separate classes, so each is cast on its own;
        // any other dialog type throws ClassCastException.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Without this idle, the button's listener would not yet have run when confirm returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the activity starts and checks it is cls (any screen when cls is null). */
    public static Intent awaitStarted(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment keeps the one
        // found.
        idleUntil(() -> (next[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null,
                "no screen started, expected " + (cls == null ? "one" : cls.getSimpleName()));
        // A null cls accepts any start; otherwise the intent must name an explicit component of
        // that class.
        if (cls != null) {
            assertNotNull(next[0].getComponent());
            assertEquals(cls.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    private FeedTestSupport() {
    }
}
