/*
 * Drives DdMainActivity under Robolectric against DdServerStandIn, which FeedTestSupport.start
 * brings up before each test while clearing any logged-in user. Each test builds the activity
 * through open, then acts with clicks, back presses, broadcasts or a link left on DdApplication.
 * It reads the outcome from the fragment manager, shadow toasts and dialogs, or the next started
 * intent. Users and notices come from real YzServiceImpl calls.
 */
package com.daldania.app.diandian;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldania.app.common.common.pojo.DdBrowserItem;
import com.daldania.app.common.common.pojo.DdLockFans;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.follow.DdFollowFragment;
import com.daldania.app.diandian.controller.home.DdHomeActivity;
import com.daldania.app.diandian.controller.index.DdIndexFragment;
import com.daldania.app.diandian.controller.login.DdLoginActivity;
import com.daldania.app.diandian.controller.me.DdMeCFragment;
import com.daldania.app.diandian.controller.msg.DdMsgAddReportActivity;
import com.daldania.app.diandian.controller.msg.DdMsgFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its four tabs, leaving, the version check, its broadcasts and shared links. */
@RunWith(RobolectricTestRunner.class)
public class DdMainActivityTest {

    /**
     * Parallel arrays: index i gives a tab's menu button, its label and its fragment class, in the
     * order index, follow, news, me.
     */
    private static final int[] MENUS = {R.id.menu_index, R.id.menu_follow, R.id.menu_news, R.id.menu_me};
    private static final int[] LABELS = {R.id.menuIndexText, R.id.menuFollowText, R.id.menuNewsText, R.id.menuMeText};
    private static final Class<?>[] TABS = {DdIndexFragment.class, DdFollowFragment.class, DdMsgFragment.class, DdMeCFragment.class};

    private Activity caller;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
    }

    /**
     * setup takes the activity through create, start and resume, and the idle then runs work
     * posted during start-up, such as fragment transactions, before the test looks.
     */
    private static DdMainActivity open() {
        DdMainActivity main = Robolectric.buildActivity(DdMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Fails with AssertionError rather than returning null, so a missing tab fails here.
     */
    private static Fragment tab(DdMainActivity main, int i) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (TABS[i].isInstance(f)) return f;
        }
        throw new AssertionError("no tab " + TABS[i].getSimpleName());
    }

    /**
     * Idles first so that a start posted by a click or a receiver is recorded.
     * getNextStartedActivity removes what it returns, so repeated calls walk the starts in order.
     */
    private static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theTabsSwitchWhenTappedAndOnlyTheTappedOneIsHighlighted() {
        logIn(newUser(caller, "切换者"));
        DdMainActivity main = open();
        int on = main.getColor(R.color.DdDarkGrayColor);
        int off = main.getColor(R.color.DdMenuColor);
        // Tab 0 is shown at start, so it is tapped last, after another tab has hidden it. After
        // tapping 2, for example, only fragment 2 is not hidden and only label 2 has the
        // DdDarkGrayColor colour.
        for (int tapped : new int[]{1, 2, 3, 0}) {
            main.findViewById(MENUS[tapped]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                assertEquals(TABS[i].getSimpleName(), i != tapped, tab(main, i).isHidden());
                assertEquals(i == tapped ? on : off, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void loggedOutTheFollowTabOpensLoginInstead() {
        DdMainActivity main = open();
        main.findViewById(R.id.menu_follow).performClick();
        // setUp cleared the user, so the tap starts DdLoginActivity and the index tab stays shown.
        assertEquals(DdLoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(tab(main, 1).isHidden());
        assertFalse(tab(main, 0).isHidden());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        DdMainActivity main = open();
        // The first press only shows the toast; the second follows at once and finishes the
        // activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noUpdateIsOfferedWhenTheServerHasNoHigherVersion() {
        open();
        // gives the version request a second to come back
        long answered = System.currentTimeMillis() + 1000;
        // The condition reads only the clock, so this idles the main looper for about a second of
        // real time. Its empty message never shows, because the ten-second limit is not reached.
        idleUntil(() -> System.currentTimeMillis() > answered, "");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUpdateIsOfferedWhenTheServerHasAHigherVersionAndDownloadedWhenAccepted() {
        // the server's version is 1; an installed version code 0 is older
        shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName()).versionCode = 0;
        DdMainActivity main = open();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, "no update offered");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // and check its APK MIME type.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, "the downloaded apk was not opened");
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void itsBroadcastsOpenTheScreensTheyName() {
        DdMainActivity main = open();
        // next idles so the activity's receiver has handled each broadcast before the intent it
        // started is read.
        main.sendBroadcast(new Intent("DD_RECEIVER_LOGIN"));
        assertEquals(DdLoginActivity.class.getName(), next(main).getComponent().getClassName());

        main.sendBroadcast(new Intent("DD_RECEIVER_TO_HOME").putExtra("homeUserid", 42L));
        Intent home = next(main);
        assertEquals(DdHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(42L, home.getLongExtra("homeUserid", 0));

        main.sendBroadcast(new Intent("DD_RECEIVER_REPORT").putExtra("targetUserid", 7L).putExtra("reportType", 2));
        Intent report = next(main);
        assertEquals(DdMsgAddReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(7L, report.getLongExtra("targetUserid", 0));
        assertEquals(2, report.getIntExtra("reportType", 0));
    }

    @Test
    public void aSharedNoticeLinkOpensTheNoticeAndLocksTheReaderToTheSharer() {
        // The sharer owns the notice and the locked-fans list; only the reader is logged in.
        DdTokenUser sharer = newUser(caller, "分享人");
        Long id = notice(caller, sharer, "被分享的动态", "", "", "");
        DdTokenUser reader = newUser(caller, "点开链接的人");
        logIn(reader);
        DdBrowserItem link = new DdBrowserItem();
        link.setType("notice");
        link.setNoticeid(id);
        link.setDdRemid(sharer.getUserid());
        // Placed before open, so the activity finds the link during start-up.
        DdApplication.instance().browserItem = link;

        DdMainActivity main = open();
        Intent detail = next(main);
        assertEquals(DdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((long) id, detail.getLongExtra("id", 0));
        // The lock is recorded asynchronously, so the sharer's locked-fans list (page 1, 20 per
        // page) is polled until its total is 1; the next call then reads that single row.
        idleUntil(() -> ((EUDataGridResult<?>) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getMyLockTheFansList(a, sharer.getToken(), 1, 20, cb)).getData()).getTotal() == 1, "reader not locked");
        DdLockFans locked = (DdLockFans) ((EUDataGridResult<?>) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getMyLockTheFansList(a, sharer.getToken(), 1, 20, cb)).getData()).getRows().get(0);
        assertEquals(reader.getUserid(), locked.getUserid());
    }
}
