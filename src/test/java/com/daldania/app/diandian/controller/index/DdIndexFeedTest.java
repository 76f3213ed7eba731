/*
 * Drives the home feed inside DdMainActivity. DdIndexFragment holds a pager whose page 0 is the
 * hot tab, DdIndexOneFragment, and whose page 1 is the latest tab, DdIndexTwoFragment. Notices are
 * seeded with notice before the main activity is built. The helpers find the feed fragment, a
 * tab's list and the items its RCommonAdapter holds. The filter popup behind the screen button
 * reorders or narrows the hot tab, and every check polls with idleUntil because the lists fill
 * asynchronously. The last test goes through the login and logout screens to check the feed after
 * a session change.
 */
package com.daldania.app.diandian.controller.index;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.DdNoticeVideoActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.login.DdLoginDoActivity;
import com.daldania.app.diandian.controller.me.DdMeSetActivity;
import com.daldania.app.diandian.controller.search.DdSearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The home feed of the main screen: its two tabs of notices, paging, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class DdIndexFeedTest {

    /**
     * Scans the activity's fragments for the feed fragment and fails with an AssertionError,
     * rather than returning null, when the main screen has not added it.
     */
    private static DdIndexFragment index(DdMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DdIndexFragment) return (DdIndexFragment) f;
        }
        throw new AssertionError("no home feed");
    }

    private static RecyclerView list(DdIndexFragment index, Class<? extends Fragment> tab) {
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * The cast is unchecked because getAdapter returns a plain adapter; every feed tab is taken to
     * use an RCommonAdapter of notices.
     */
    @SuppressWarnings("unchecked")
    private static List<DdNoticeItem> shown(RecyclerView list) {
        // Reads the adapter's data source, so the counts include items that are not laid out on
        // screen.
        return ((RCommonAdapter<DdNoticeItem>) list.getAdapter()).getDataSource();
    }

    @Test
    public void bothTabsListTheServersNoticesNewestFirstAndRefreshAndLoadMore() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser author = newUser(caller, "首页作者");
        // The nanoTime suffix makes the titles unique to this run, so positions are checked by
        // this test's own titles even if the feed holds other notices.
        String tag = "首页" + System.nanoTime() + "-";
        // Twenty-one notices fill one page of 20 and leave exactly one, tag 1, for the second
        // page.
        for (int i = 1; i <= 21; i++) {
            notice(caller, author, tag + i, "", "", "");
        }
        DdIndexFragment index = index(Robolectric.buildActivity(DdMainActivity.class).setup().get());
        RecyclerView hot = list(index, DdIndexOneFragment.class);
        idleUntil(() -> shown(hot).size() == 20, "first page not listed");
        filter(index, R.id.t8, "最新");
        // Waiting for the adapter's page to pass 1 tells the filtered load apart from the first
        // load, which already had 20 items.
        idleUntil(() -> ((RCommonAdapter<?>) hot.getAdapter()).getPage() > 1, "latest first page not listed");
        assertEquals(tag + 21, shown(hot).get(0).getTitle());
        // Newest first: row 0 is notice 21, and row 19 is notice 21 minus 19, which is notice 2.
        assertEquals(tag + 2, shown(hot).get(19).getTitle());

        // Scrolling past the end loads the next page; its first item, at index 20, is the oldest
        // notice, tag 1.
        hot.scrollBy(0, 1000000);
        idleUntil(() -> shown(hot).size() > 20, "next page not loaded");
        assertEquals(tag + 1, shown(hot).get(20).getTitle());

        ((SmartRefreshLayout) index.getView().findViewById(R.id.smartrefresh)).autoRefresh();
        idleUntil(() -> shown(hot).size() == 20, "refresh did not start again from the first page");
        assertEquals(tag + 21, shown(hot).get(0).getTitle());

        ((ViewPager) index.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView latest = list(index, DdIndexTwoFragment.class);
        idleUntil(() -> shown(latest).size() == 20, "latest tab not listed");
        // The latest tab lists newest first with no filter chosen.
        assertEquals(tag + 21, shown(latest).get(0).getTitle());
    }

    /** Picks the option of the home feed's filter popup that shows text. */
    private static void filter(DdIndexFragment index, int option, String text) {
        // Each click opens a new popup, so the latest popup window is the one this click showed.
        index.getView().findViewById(R.id.screen).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Checking the option's label first makes a changed option id fail here rather than pick
        // the wrong filter.
        assertEquals(text, ((TextView) popup.findViewById(option)).getText().toString());
        popup.findViewById(option).performClick();
    }

    private static List<Long> ids(RecyclerView list) {
        return shown(list).stream().map(DdNoticeItem::getId).collect(Collectors.toList());
    }

    @Test
    public void hotPutsThePraisedNoticeFirstAndTheVideoFilterListsOnlyVideos() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser author = newUser(caller, "热门作者");
        // Notices are created in the order praised, plain, video, so video is the newest and
        // praised the oldest.
        Long praised = notice(caller, author, "热门旧", "", "", "");
        Long plain = notice(caller, author, "热门新", "", "", "");
        Long video = notice(caller, author, "热门视频", "", "", "https://video.example/hot.mp4");
        // Only the oldest notice gets a praise.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticePraise(a, author.getToken(), praised, author.getUserid(), cb));
        DdIndexFragment index = index(Robolectric.buildActivity(DdMainActivity.class).setup().get());
        RecyclerView hot = list(index, DdIndexOneFragment.class);
        idleUntil(() -> ids(hot).contains(plain), "hot tab not listed");
        // The hot order asserted here is praised, then video, then plain, so the praise lifts the
        // oldest notice to the top.
        assertTrue(ids(hot).indexOf(praised) < ids(hot).indexOf(video));
        assertTrue(ids(hot).indexOf(video) < ids(hot).indexOf(plain));

        filter(index, R.id.t2, "视频");
        // Waits until the list both contains the video and lacks the plain notice, since the
        // earlier list holds both until the filtered load replaces it.
        idleUntil(() -> ids(hot).contains(video) && !ids(hot).contains(plain), "the video filter did not list only videos");
        // Every listed notice must have at least one video.
        assertTrue(shown(hot).stream().noneMatch(n -> n.getVideos().isEmpty()));

        ((ViewPager) index.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView latest = list(index, DdIndexTwoFragment.class);
        idleUntil(() -> ids(latest).contains(praised), "latest tab not listed");
        // The latest tab ignores the praise: video comes first, and praised sits right after
        // plain, in reverse creation order.
        assertEquals(video, ids(latest).get(0));
        assertEquals(ids(latest).indexOf(plain) + 1, ids(latest).indexOf(praised));
    }

    @Test
    public void aVideoNoticeOpensItsVideoPageAndTheSearchBoxOpensSearch() {
        Activity caller = FeedTestSupport.start();
        Long id = notice(caller, newUser(caller, "视频作者"), "首页视频", "", "", "https://video.example/index.mp4");
        DdMainActivity main = Robolectric.buildActivity(DdMainActivity.class).setup().get();
        DdIndexFragment index = index(main);
        RecyclerView hot = list(index, DdIndexOneFragment.class);
        idleUntil(() -> !shown(hot).isEmpty(), "hot tab not listed");
        // The latest order puts the just-created video notice at row 0, which the wait below
        // confirms by its id.
        filter(index, R.id.t8, "最新");
        idleUntil(() -> ((RCommonAdapter<?>) hot.getAdapter()).getPage() > 1 && id.equals(shown(hot).get(0).getId()), "video notice not listed");

        // Tapping the video area opens the notice's video page and passes the notice id as "id".
        row(hot, 0).findViewById(R.id.vdModel).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(DdNoticeVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals((long) id, video.getLongExtra("id", 0));

        SearchView search = index.getView().findViewById(R.id.search);
        // Submitting an empty query must start no activity.
        search.setQuery("", true);
        assertNull(shadowOf(main).getNextStartedActivity());
        search.setQuery("视频", true);
        // Runs queued main-looper work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = shadowOf(main).getNextStartedActivity();
        assertEquals(DdSearchActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("视频", found.getStringExtra("wd"));
    }

    /** Logs tel in through the login screen with the captcha the stand-in logs. */
    private static void logInByScreen(String tel) {
        DdLoginDoActivity login = Robolectric.buildActivity(DdLoginDoActivity.class).setup().get();
        // The click switches the form so the phone and code fields can be filled.
        login.findViewById(R.id.pmd_to_cmd).performClick();
        FeedTestSupport.type(login, R.id.cmd_tel, tel);
        // captcha is given the send-code button's click, which it runs to request a code for tel.
        FeedTestSupport.type(login, R.id.cmd_code, FeedTestSupport.captcha(tel, login.findViewById(R.id.cmd_docode)::performClick));
        login.findViewById(R.id.cmd_do).performClick();
        // Login finishes asynchronously, so the test waits until UserHolder has a user.
        idleUntil(() -> UserHolder.getInstance().getUser() != null, "not logged in");
    }

    @Test
    public void afterLoggingOutAndInAgainHotListsEachNoticeOnce() {
        Activity caller = FeedTestSupport.start();
        // A fresh number gives this test its own account, which is logged in twice through the
        // screen.
        String tel = FeedTestSupport.newTel();
        logInByScreen(tel);
        DdTokenUser me = UserHolder.getInstance().getUser();
        List<Long> mine = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            mine.add(notice(caller, me, "再登录" + i, "", "", ""));
        }
        // Logout asks for confirmation, which confirm accepts.
        Robolectric.buildActivity(DdMeSetActivity.class).setup().get().findViewById(R.id.dd_logout).performClick();
        FeedTestSupport.confirm();
        idleUntil(() -> UserHolder.getInstance().getUser() == null, "not logged out");
        // Logging in again with the same number returns to the same account that owns the three
        // notices.
        logInByScreen(tel);

        RecyclerView hot = list(index(Robolectric.buildActivity(DdMainActivity.class).setup().get()), DdIndexOneFragment.class);
        idleUntil(() -> ids(hot).containsAll(mine), "hot tab not listed");
        // After all three notices appear, one more second of idling lets any duplicate load arrive
        // before each id is counted.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        for (Long id : mine) {
            // Each of the three notices must appear exactly once in the hot list.
            assertEquals(1, ids(hot).stream().filter(id::equals).count());
        }
    }
}
