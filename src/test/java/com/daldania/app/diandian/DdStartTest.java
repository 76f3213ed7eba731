/*
 * Starts the app through DdLauncher and follows its chain of screens: first-run consent, the
 * guide, the welcome screen's move to the main screen, and shared notice links. Tests past the
 * first run store DD_KEY_EMPOWER_MSG as 2, the value agreeing writes, and DD_KEY_VERSIONCODE as 1
 * in StorageUtils before launching.
 */
package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start: `start` is what the README's start command runs; the others check the first-run
 * consent and the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DdStartTest {

    @Test
    public void start() throws Exception {
        Activity last = DdLauncher.launch();
        // Saves a picture of the last screen under start-screen; the NATIVE graphics mode makes
        // the views really draw.
        DdLauncher.screenshot(last, "start-screen");
    }

    @Test
    public void firstRunShowsConsentAndAgreeingLeadsToTheGuide() {
        Activity consent = DdLauncher.launch();
        // Nothing is stored yet, so the launch stops at DdEmpowerActivity.
        assertEquals(DdEmpowerActivity.class, consent.getClass());

        consent.findViewById(R.id.empower_agree).performClick();
        // Agreeing stores 2; while the key is absent, the default 0 is returned.
        assertEquals(2, StorageUtils.getInstance().get("DD_KEY_EMPOWER_MSG", 0));
        Activity guide = DdLauncher.follow(consent);
        assertEquals(DdGuideActivity.class, guide.getClass());
    }

    @Test
    public void decliningLeavesConsentUnset() {
        Activity consent = DdLauncher.launch();
        consent.findViewById(R.id.empower_disagree).performClick();
        // Declining finishes the consent screen and writes nothing, so the key still reads as the
        // default 0.
        assertTrue(consent.isFinishing());
        assertEquals(0, StorageUtils.getInstance().get("DD_KEY_EMPOWER_MSG", 0));
    }

    @Test
    public void aSharedNoticeLinkOpenedFromOutsideStartsTheAppOnTheNotice() {
        StorageUtils.getInstance().put("DD_KEY_EMPOWER_MSG", 2);
        StorageUtils.getInstance().put("DD_KEY_VERSIONCODE", 1);
        Activity caller = FeedTestSupport.start();
        DdTokenUser sharer = FeedTestSupport.newUser(caller, "分享人");
        Long id = FeedTestSupport.notice(caller, sharer, "链接里的动态", "", "", "");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.groupbuy.example/ddNotice?type=notice&noticeid="
                + id + "&ddRemid=" + sharer.getUserid())).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's filter matches the
        // link, and exactly one activity must claim it. Its component is then set so
        // DdLauncher.start builds that activity.
        List<ResolveInfo> found = caller.getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, found.size());
        link.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // Following the started screens must end on DdDetailActivity, whose first row carries the
        // shared notice's title.
        Activity shown = DdLauncher.follow(DdLauncher.start(link));
        assertEquals(DdDetailActivity.class, shown.getClass());
        View item = FeedTestSupport.row(shown.findViewById(R.id.recyclerview), 0);
        assertEquals("链接里的动态", ((TextView) item.findViewById(R.id.title)).getText().toString());
    }

    /** A shared link whose notice id is not a number starts the app on the main screen. */
    @Test
    public void aSharedLinkWithANonNumericIdStartsTheAppWithoutOpeningIt() {
        StorageUtils.getInstance().put("DD_KEY_EMPOWER_MSG", 2);
        StorageUtils.getInstance().put("DD_KEY_VERSIONCODE", 1);
        // The class is set directly, so resolution is skipped; with noticeid abc the app lands on
        // DdMainActivity instead of the notice.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.groupbuy.example/ddNotice?type=notice&noticeid=abc"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setClassName("com.daldania.app.diandian", DdWelcomeActivity.class.getName());
        Activity shown = DdLauncher.follow(DdLauncher.start(link));
        assertEquals(DdMainActivity.class, shown.getClass());
    }

    @Test
    public void secondLaunchWithTheSameVersionSkipsConsentAndGuide() {
        StorageUtils.getInstance().put("DD_KEY_EMPOWER_MSG", 2);
        StorageUtils.getInstance().put("DD_KEY_VERSIONCODE", 1);
        Activity welcome = DdLauncher.start(new Intent().setClassName("com.daldania.app.diandian",
                DdWelcomeActivity.class.getName()));
        // Advances the looper three seconds so that any delayed start from the welcome screen has
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(welcome.getApplication()).getNextStartedActivity();
        assertEquals(DdMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
