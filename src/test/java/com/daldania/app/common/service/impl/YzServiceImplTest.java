/*
 * Runs YzServiceImpl requests over real HTTP against DdServerStandIn, started at the app's own
 * server URL. Each call is made through a callback, and await() idles the main looper until the
 * callback runs. Tests cover captcha login, notice create, list, page and remove, token rejection,
 * and the failure path when no server listens.
 */
package com.daldania.app.common.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.function.BiConsumer;

import server.DdServerStandIn;

/** YzServiceImpl against the server stand-in, through real HTTP on the loopback port. */
@RunWith(RobolectricTestRunner.class)
public class YzServiceImplTest {

    private Activity activity;

    @Before
    public void startServer() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DdServerStandIn.start(activity.getString(R.string.dd_server_url));
    }

    /** The callback's outcome: whether success ran, and the result it got. */
    private static final class Outcome {
        Boolean success;
        DdResult result;
    }

    /** Runs a call and idles the main looper until its callback came, for at most ten seconds. */
    private static Outcome await(BiConsumer<Activity, DdResult.Callback> call, Activity on) {
        Outcome o = new Outcome();
        call.accept(on, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                o.success = true;
                o.result = result;
            }

            @Override
            public void failed(DdResult result) {
                o.success = false;
                o.result = result;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (o.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yields so the request's own thread can progress between idles.
            Thread.yield();
        }
        // Failing here, rather than returning an empty outcome, keeps a silent hang from passing
        // as a result.
        assertNotNull("no callback within ten seconds", o.success);
        return o;
    }

    private Outcome call(BiConsumer<Activity, DdResult.Callback> call) {
        return await(call, activity);
    }

    /** Asks for a captcha and logs in with the code the stand-in logged; returns the token. */
    private String login(String tel) {
        String code = FeedTestSupport.captcha(tel,
                () -> assertEquals(200, (int) call((a, cb) -> YzServiceImpl.getInstance().getCaptcha(a, tel, 1, cb)).result.getStatus()));
        Outcome wrong = call((a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, "x" + code, cb));
        // A rejected code still reaches success, not failed. Only the status tells the outcome
        // apart.
        assertTrue(wrong.success);
        assertTrue(wrong.result.getStatus() != 200);
        Outcome right = call((a, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(a, tel, code, cb));
        assertEquals(200, (int) right.result.getStatus());
        // On success the data is the token itself.
        return right.result.getData().toString();
    }

    @Test
    public void logsInWithTheLoggedCaptchaOnlyAndTheTokenIdentifiesTheUser() {
        String token = login("13900000001");
        Outcome me = call((a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, token, cb));
        assertEquals("13900000001", ((com.daldania.app.common.common.pojo.DdUserCenterInfo) me.result.getData()).getTel());
    }

    @Test
    public void createdNoticeIsListedPagedAndRemoved() {
        String token = login("13900000002");
        for (String title : new String[]{"first", "second"}) {
            Outcome created = call((a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, token, title, "text", "a.png,b.png", "", "", "",
                    "1", "1", "", "", cb));
            assertEquals(200, (int) created.result.getStatus());
        }
        // Page 1 of size 1: total counts both notices, rows hold one, and the newest comes first.
        Outcome page = call((a, cb) -> YzServiceImpl.getInstance().getMyNoticeList(a, token, 0, 0, 0, 0, 0, 1, 1, cb));
        EUDataGridResult<?> grid = (EUDataGridResult<?>) page.result.getData();
        assertEquals(2L, (long) grid.getTotal());
        assertEquals(1, grid.getRows().size());
        DdNoticeItem newest = (DdNoticeItem) grid.getRows().get(0);
        assertEquals("second", newest.getTitle());
        // The comma-separated "a.png,b.png" comes back as a list of two images.
        assertEquals(2, newest.getImages().size());

        assertEquals(200, (int) call((a, cb) -> YzServiceImpl.getInstance().removeNotice(a, token, newest.getId(), cb)).result.getStatus());
        // Page size 10 so that the remaining notice is surely on the page.
        page = call((a, cb) -> YzServiceImpl.getInstance().getMyNoticeList(a, token, 0, 0, 0, 0, 0, 1, 10, cb));
        grid = (EUDataGridResult<?>) page.result.getData();
        assertEquals(1L, (long) grid.getTotal());
        assertEquals("first", ((DdNoticeItem) grid.getRows().get(0)).getTitle());
    }

    @Test
    public void callsWithoutAValidTokenFailWithStatusTwo() {
        assertEquals(2, (int) call((a, cb) -> YzServiceImpl.getInstance().getMyCenterInfo(a, null, cb)).result.getStatus());
        assertEquals(2, (int) call((a, cb) -> YzServiceImpl.getInstance().removeNotice(a, "stale", 1L, cb)).result.getStatus());
    }

    /** An activity whose dd_server_url names a loopback port that nothing listens on. */
    public static class OfflineActivity extends Activity {
        /**
         * Static because it must be set before the activity is built.
         */
        static int port;

        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.dd_server_url ? "http://127.0.0.1:" + port + "/" : super.getString(id);
                }
            };
        }
    }

    @Test
    public void anUnreachableServerReachesFailedWithTheReason() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket free = new ServerSocket(0)) {
            OfflineActivity.port = free.getLocalPort();
        }
        // The activity is only built, not set up, since the call needs just its resources.
        Outcome o = await((a, cb) -> YzServiceImpl.getInstance().getAppVersion(a, cb), Robolectric.buildActivity(OfflineActivity.class).get());
        assertFalse(o.success);
        assertTrue(o.result.getStatus() != 200);
        // The failure message comes from the refused connection and must say so.
        assertTrue(o.result.getMsg(), o.result.getMsg().contains("Connect"));
    }
}
