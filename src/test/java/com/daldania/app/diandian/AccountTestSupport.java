package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.service.impl.YzServiceImpl;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

import server.DdServerStandIn;

/**
 * What the account and me tab tests share besides FeedTestSupport: captchas read from the
 * stand-in's log, new phone numbers, toasts, confirm dialogs and started screens.
 */
public final class AccountTestSupport {

    private static int telSeq = (int) (System.nanoTime() % 100000);

    /** A phone number no test used before. */
    public static String newTel() {
        return "137" + String.format("%08d", ++telSeq);
    }

    /** Runs ask (which makes the app request a captcha for tel) and returns the code the stand-in logged. */
    public static String captcha(String tel, Runnable ask) {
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
            ask.run();
            FeedTestSupport.idleUntil(() -> code[0] != null, "no captcha logged for " + tel);
        } finally {
            DdServerStandIn.LOG.removeHandler(captured);
        }
        return code[0];
    }

    /** The logged-in user's center info as the server holds it now. */
    public static DdUserCenterInfo me(Activity on, DdTokenUser user) {
        DdResult r = FeedTestSupport.call(on, (a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, user.getToken(), cb));
        return r.getStatus() == 200 ? (DdUserCenterInfo) r.getData() : null;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast says text. */
    public static void awaitToast(String text) {
        FeedTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()),
                "no toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }

    /** Presses the positive button of the latest dialog; its listener runs once the main looper idles. */
    public static void confirm() {
        FeedTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no dialog");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the activity starts and checks it is cls (any screen when cls is null). */
    public static Intent awaitStarted(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        FeedTestSupport.idleUntil(() -> (next[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null,
                "no screen started, expected " + (cls == null ? "one" : cls.getSimpleName()));
        if (cls != null) {
            assertNotNull(next[0].getComponent());
            assertEquals(cls.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    private AccountTestSupport() {
    }
}
