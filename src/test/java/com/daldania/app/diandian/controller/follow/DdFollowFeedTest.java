/*
 * Builds the follow tab of DdMainActivity after seeding one followed author, one stranger and a
 * follower who is then logged in, and checks the three pager tabs in turn. Pager page 0 lists
 * notices, page 1 questions and page 2 followed users. The helpers find a tab's RecyclerView among
 * DdFollowFragment's child fragments and read a TextView's text from a row. Each list is polled
 * with idleUntil because it fills only after asynchronous loads.
 */
package com.daldania.app.diandian.controller.follow;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The follow tab of the main screen: what followed users posted, and the followed users. */
@RunWith(RobolectricTestRunner.class)
public class DdFollowFeedTest {

    /**
     * Only a tab whose fragment is already attached and has its view created can be found; a tab
     * the pager has not built yet fails with an AssertionError naming it.
     */
    private static RecyclerView list(DdFollowFragment follow, Class<? extends Fragment> tab) {
        for (Fragment f : follow.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOnlyFollowedUsersNoticesAndQuestionsAndTheFollowedUsers() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser star = newUser(caller, "被关注者");
        DdTokenUser stranger = newUser(caller, "路人");
        notice(caller, star, "关注的动态", "", "", "");
        // The stranger's notice is the negative case: it must not appear, because the follower
        // never follows the stranger.
        notice(caller, stranger, "路人的动态", "", "", "");
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createQuestion(a, star.getToken(), "关注的问题", "", "", "", "", "", "", 1, cb));
        DdTokenUser fan = newUser(caller, "关注者");
        call(caller, (a, cb) -> YzServiceImpl.getInstance().addUserToFollow(a, fan.getToken(), star.getUserid(), cb));
        logIn(fan);

        DdMainActivity main = Robolectric.buildActivity(DdMainActivity.class).setup().get();
        main.findViewById(R.id.menu_follow).performClick();
        // Runs the queued fragment transactions so DdFollowFragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no DdFollowFragment was added, and the list lookup below then fails.
        DdFollowFragment follow = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DdFollowFragment) follow = (DdFollowFragment) f;
        }
        RecyclerView notices = list(follow, DdFollowOneFragment.class);
        idleUntil(() -> notices.getAdapter().getItemCount() == 1, "followed notices not listed");
        // A count of exactly one shows that the stranger's notice was left out.
        assertEquals("关注的动态", text(row(notices, 0), R.id.title));

        ViewPager pager = follow.getView().findViewById(R.id.viewPager);
        // Selecting page 1 makes the pager build the questions tab, DdFollowThreeFragment, which
        // list then finds.
        pager.setCurrentItem(1);
        RecyclerView questions = list(follow, DdFollowThreeFragment.class);
        idleUntil(() -> questions.getAdapter().getItemCount() > 0, "followed questions not listed");
        // After the first item appears, the test idles one more second so that a second, duplicate
        // load would land before the count is checked.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled, "");
        assertEquals("the question is listed once", 1, questions.getAdapter().getItemCount());
        assertEquals("关注的问题", text(row(questions, 0), R.id.title));

        pager.setCurrentItem(2);
        RecyclerView users = list(follow, DdFollowTwoFragment.class);
        idleUntil(() -> users.getAdapter().getItemCount() == 1, "followed users not listed");
        View user = row(users, 0);
        assertEquals("被关注者", text(user, R.id.nickname));
        // The followed user's row opens that user's home with their id as "homeUserid".
        user.findViewById(R.id.userbox).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(DdHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals((long) star.getUserid(), home.getLongExtra("homeUserid", 0));
    }
}
