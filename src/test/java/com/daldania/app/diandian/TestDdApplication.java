/*
 * Serves as Robolectric's application for these tests, extending DdApplication. Before the app's
 * own onCreate, it starts DdServerStandIn at the configured address and empties FileProvider's
 * cached roots. On terminate, it waits at most ten seconds for YzServiceImpl's executor and
 * DdThirdPushUtil's thread to go quiet, then runs the app's own teardown.
 */
package com.daldania.app.diandian;

import androidx.core.content.FileProvider;

import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.common.util.DdThirdPushUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import server.DdServerStandIn;

/**
 * The application under Robolectric (robolectric.properties): the app's own start-up, with the
 * server stand-in started at the address the app is set to call.
 */
public class TestDdApplication extends DdApplication {

    @Override
    public void onCreate() {
        // Started before super.onCreate, so the server is listening when the app's own start-up
        // runs.
        DdServerStandIn.start(getString(R.string.dd_server_url));
        forgetFileProviderRoots();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        finishServerCalls();
        super.onTerminate();
    }

    /**
     * Waits for the test's server calls (and push registration) to answer before it ends, so their callbacks are posted
     * to this test's main looper and dropped with it; one left in flight would otherwise run in
     * the next test, with that test's user.
     */
    private static void finishServerCalls() {
        try {
            // EXECUTOR is a private static field read by reflection; a missing field surfaces as
            // IllegalStateException.
            Field field = YzServiceImpl.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor calls = (ThreadPoolExecutor) field.get(null);
            long end = System.currentTimeMillis() + 10000;
            // Polls every 10 ms and gives up after ten seconds even if work remains;
            // getActiveCount is only approximate.
            while ((calls.getActiveCount() > 0 || pushRegistering()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether DdThirdPushUtil's push registration thread, which posts its answer to the main looper, still runs. A
     * thread just started shows no frames until it is first scheduled, so a thread of the test's group (the threads
     * the app starts) without frames counts as well.
     */
    private static boolean pushRegistering() {
        ThreadGroup tests = Thread.currentThread().getThreadGroup();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A thread of the test's group with no frames counts as busy. So does any thread with
            // a frame from DdThirdPushUtil or its nested classes, which startsWith also matches.
            if (thread.getKey().getThreadGroup() == tests && thread.getValue().length == 0) return true;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(DdThirdPushUtil.class.getName())) return true;
            }
        }
        return false;
    }

    /** Each test has new data folders, but FileProvider keeps the first one's for the process. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            // sCache is FileProvider's private static map; clearing it makes the next lookup read
            // the roots again for this test's folders.
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
