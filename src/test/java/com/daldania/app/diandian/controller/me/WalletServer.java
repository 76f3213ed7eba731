package com.daldania.app.diandian.controller.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.DdUserCenterInfo;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;

import org.robolectric.Robolectric;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import server.DdServerStandIn;

/**
 * The server stand-in (started by TestDdApplication) for the wallet tests: a logged-in user and
 * bounded waits for the HTTP answers.
 */
final class WalletServer {

    private static long nextTel = 13700000000L + (System.nanoTime() / 1000) % 90000000L;

    private WalletServer() {
    }

    /** Logs a new user in and stores it with UserHolder; returns its token. */
    static String login() {
        return login(newTel());
    }

    static String newTel() {
        return String.valueOf(nextTel++);
    }

    /** Logs the user of tel in with the captcha the stand-in logs and stores it with UserHolder. */
    static String login(String tel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
            assertEquals(200, (int) call(activity, (a, cb) -> YzServiceImpl.getInstance().getCaptcha(a, tel, 1, cb)).getStatus());
        } finally {
            DdServerStandIn.LOG.removeHandler(captured);
        }
        DdResult login = call(activity, (a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, code[0], cb));
        assertEquals(200, (int) login.getStatus());
        DdTokenUser user = new DdTokenUser();
        user.setToken(login.getData().toString());
        UserHolder.getInstance().setUser(user);
        return user.getToken();
    }

    /** The user id of a token. */
    static Long userid(String token) {
        DdResult me = call(Robolectric.buildActivity(Activity.class).setup().get(),
                (a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, token, cb));
        return ((DdUserCenterInfo) me.getData()).getUserid();
    }

    /** Runs a service call and waits for its answer; a failed call gives a null result. */
    static DdResult call(Activity on, BiConsumer<Activity, DdResult.Callback> call) {
        DdResult[] result = new DdResult[1];
        boolean[] done = new boolean[1];
        call.accept(on, new DdResult.Callback() {
            @Override
            public void success(DdResult r) {
                result[0] = r;
                done[0] = true;
            }

            @Override
            public void failed(DdResult r) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return result[0];
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("not within ten seconds", condition.getAsBoolean());
    }
}
