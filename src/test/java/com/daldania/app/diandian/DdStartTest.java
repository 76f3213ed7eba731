package com.daldania.app.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daldania.app.common.common.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        DdLauncher.screenshot(last, "start-screen");
    }

    @Test
    public void firstRunShowsConsentAndAgreeingLeadsToTheGuide() {
        Activity consent = DdLauncher.launch();
        assertEquals(DdEmpowerActivity.class, consent.getClass());

        consent.findViewById(R.id.empower_agree).performClick();
        assertEquals(2, StorageUtils.getInstance().get("DD_KEY_EMPOWER_MSG", 0));
        Activity guide = DdLauncher.follow(consent);
        assertEquals(DdGuideActivity.class, guide.getClass());
    }

    @Test
    public void decliningLeavesConsentUnset() {
        Activity consent = DdLauncher.launch();
        consent.findViewById(R.id.empower_disagree).performClick();
        assertTrue(consent.isFinishing());
        assertEquals(0, StorageUtils.getInstance().get("DD_KEY_EMPOWER_MSG", 0));
    }

    @Test
    public void secondLaunchWithTheSameVersionSkipsConsentAndGuide() {
        StorageUtils.getInstance().put("DD_KEY_EMPOWER_MSG", 2);
        StorageUtils.getInstance().put("DD_KEY_VERSIONCODE", 1);
        Activity welcome = DdLauncher.start(new Intent().setClassName("com.daldania.app.diandian",
                DdWelcomeActivity.class.getName()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(welcome.getApplication()).getNextStartedActivity();
        assertEquals(DdMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
