/*
 * Tests a user's home screen, DdHomeActivity, opened through the "homeUserid" extra for an owner
 * created fresh in setUp. open waits until the profile nickname shows the owner's name, so every
 * later assertion runs against a loaded profile. Content is seeded through notice and
 * YzServiceImpl before open. Each tab is reached through the activity's fragment manager and
 * polled until its adapter count settles. Icon states are compared by the resource id a drawable
 * was created from, which drawn reads from the Robolectric shadow.
 */
package com.daldania.app.diandian.controller.home;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.fans.DdFansActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's home page: the profile, the tabs of their content, follow, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DdHomeActivityTest {

    /**
     * Both fields are reset before each test by setUp, so each test sees a new owner with no fans
     * or content.
     */
    private Activity caller;
    private DdTokenUser owner;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        owner = newUser(caller, "主页主人");
    }

    private DdHomeActivity open() {
        DdHomeActivity home = Robolectric.buildActivity(DdHomeActivity.class,
                new Intent().putExtra("homeUserid", owner.getUserid())).setup().get();
        // The profile arrives after setup returns, so open returns only once the nickname matches.
        idleUntil(() -> "主页主人".equals(text(home, R.id.nickname)), "profile not shown");
        return home;
    }

    private static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list of the first attached fragment of the given class; a tab with no attached
     * fragment fails the test instead of returning null.
     */
    private static RecyclerView list(DdHomeActivity home, Class<? extends Fragment> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheProfileAndTheUsersVideosNoticesQuestionsAndCertifications() {
        // Here the fourth argument carries a video URL and the third an image URL, so only the
        // first notice has a video.
        notice(caller, owner, "我的视频", "", "", "https://video.example/home.mp4");
        notice(caller, owner, "我的动态", "图文", "https://img.example/home.png", "");
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createQuestion(a, owner.getToken(), "我的问题", "请教", "", "", "", "", "", 1, cb));
        DdHomeActivity home = open();

        // No one follows the owner yet, so the fans count reads 0.
        assertEquals("0", text(home, R.id.fans_count));
        RecyclerView videos = list(home, DdHomeTwoFragment.class);
        // Only the video notice lands in the videos tab, so its count is 1, while the notices tab
        // below holds both notices.
        idleUntil(() -> videos.getAdapter().getItemCount() == 1, "videos tab not filled");
        row(videos, 0).findViewById(R.id.videoCover).performClick();
        Intent playing = shadowOf(home).getNextStartedActivity();
        assertEquals(DdHomeVideoActivity.class.getName(), playing.getComponent().getClassName());
        assertEquals((long) owner.getUserid(), playing.getLongExtra("homeUserid", 0));
        // The tapped row is position 0 on page 1; the -1 defaults make a missing extra fail
        // instead of matching.
        assertEquals(0, playing.getIntExtra("locationPn", -1));
        assertEquals(1, playing.getIntExtra("locationPage", -1));
        RecyclerView notices = list(home, DdHomeOneFragment.class);
        idleUntil(() -> notices.getAdapter().getItemCount() == 2, "notices tab not filled");
        // The notice created second is at row 0, so this tab lists newest first.
        assertEquals("我的动态", ((TextView) row(notices, 0).findViewById(R.id.title)).getText().toString());
        RecyclerView questions = list(home, DdHomeFourFragment.class);
        idleUntil(() -> questions.getAdapter().getItemCount() == 1, "questions tab not filled");
        assertEquals("我的问题", ((TextView) row(questions, 0).findViewById(R.id.title)).getText().toString());
        ImageView identity = home.findViewById(R.id.identity_icon);
        // The certification icon is polled until it shows ce_01, since it is set after the profile
        // text.
        idleUntil(() -> drawn(identity) == R.mipmap.ce_01, "certifications not shown");
    }

    @Test
    public void followingAndUnfollowingChangeTheFansAndLoggedOutAsksForLogin() {
        DdHomeActivity home = open();
        // No logIn has run in this test, so the follow tap broadcasts the "DD_RECEIVER_LOGIN"
        // action instead of following.
        home.findViewById(R.id.toFollow).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "DD_RECEIVER_LOGIN".equals(i.getAction())));

        // A second user is logged in and the home is reopened, so the follow below is made by this
        // user on the owner's page.
        logIn(newUser(caller, "关注者"));
        DdHomeActivity followed = open();
        followed.findViewById(R.id.toFollow).performClick();
        idleUntil(() -> "1".equals(text(followed, R.id.fans_count)), "follow not counted");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A successful follow sets the button's image to add_gz_1, and unfollowing restores
        // add_gz_0.
        assertEquals(R.mipmap.add_gz_1, drawn(followed.findViewById(R.id.toFollow)));

        // Tapping while already following asks for confirmation first; only the positive button of
        // the latest dialog performs the unfollow.
        followed.findViewById(R.id.toFollow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "0".equals(text(followed, R.id.fans_count)), "unfollow not counted");
        assertEquals(R.mipmap.add_gz_0, drawn(followed.findViewById(R.id.toFollow)));
    }

    @Test
    public void opensItsSettingsAndTheFansList() {
        DdHomeActivity home = open();
        home.findViewById(R.id.to_home_set).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(DdHomeSetActivity.class.getName(), settings.getComponent().getClassName());
        // Starting the settings screen from the exact intent the home sent checks that it sets up
        // with those extras.
        Robolectric.buildActivity(DdHomeSetActivity.class, settings).setup();

        home.findViewById(R.id.fans_box).performClick();
        Intent fans = shadowOf(home).getNextStartedActivity();
        assertEquals(DdFansActivity.class.getName(), fans.getComponent().getClassName());
        // The fans box passes the owner's id as "toUserid", the extra DdFansActivity uses to pick
        // whose fans to list.
        assertEquals((long) owner.getUserid(), fans.getLongExtra("toUserid", 0));
    }
}
