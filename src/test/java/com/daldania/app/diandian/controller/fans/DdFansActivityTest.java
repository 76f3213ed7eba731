/*
 * Seeds users and follow or lock-fan links through YzServiceImpl on a started caller activity,
 * then builds the fans screens with Robolectric and polls with idleUntil until their lists fill.
 * DdFansActivity takes the listed user from the "toUserid" extra. DdLockFansActivity gets no extra
 * and shows the locked fans of whoever logIn made current, so the login must come before building
 * it. Each test makes its own new users, so the counts refer only to the fans it created.
 */
package com.daldania.app.diandian.controller.fans;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.controller.home.DdHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fans and locked fans lists, twenty to a page. */
@RunWith(RobolectricTestRunner.class)
public class DdFansActivityTest {

    @Test
    public void fansAreListedTwentyToAPageAndLoadingMoreAddsTheRest() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser star = newUser(caller, "明星");
        // Twenty-one fans is one more than a page, so the first load shows 20 and loading more
        // must add exactly one.
        for (int i = 1; i <= 21; i++) {
            DdTokenUser fan = newUser(caller, "粉丝" + i);
            call(caller, (a, cb) -> YzServiceImpl.getInstance().addUserToFollow(a, fan.getToken(), star.getUserid(), cb));
        }
        DdFansActivity fans = Robolectric.buildActivity(DdFansActivity.class,
                new Intent().putExtra("toUserid", star.getUserid())).setup().get();
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getAdapter().getItemCount() == 20, "first page not listed");
        // Fans follow in order 1 to 21, so the newest follower, fan 21, is expected at row 0.
        assertEquals("粉丝21", ((TextView) row(list, 0).findViewById(R.id.nickname)).getText().toString());

        // Scrolling far past the end reaches the bottom of the list and starts the next-page load.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 21, "next page not loaded");
        // With fans listed, the empty note stays hidden even after the last page has loaded.
        assertEquals(View.GONE, fans.findViewById(R.id.no_more_box).getVisibility());
    }

    @Test
    public void aUserWithoutFansShowsTheEmptyNote() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser nobody = newUser(caller, "无人关注");
        DdFansActivity fans = Robolectric.buildActivity(DdFansActivity.class,
                new Intent().putExtra("toUserid", nobody.getUserid())).setup().get();
        View empty = fans.findViewById(R.id.no_more_box);
        // Visibility is polled rather than checked at once because the empty result arrives after
        // setup returns.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE, "empty note not shown");
    }

    @Test
    public void lockedFansAreListedWithMaskedPhonesAndOpenTheirHome() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser referrer = newUser(caller, "推荐人");
        DdTokenUser fan = newUser(caller, "锁粉一");
        // The lock is created with the fan's token and the referrer's id, so the fan becomes the
        // referrer's locked fan.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createLockTheFans(a, fan.getToken(), referrer.getUserid(), cb));
        logIn(referrer);

        DdLockFansActivity locked = Robolectric.buildActivity(DdLockFansActivity.class).setup().get();
        RecyclerView list = locked.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getAdapter().getItemCount() == 1, "locked fan not listed");
        View item = row(list, 0);
        assertEquals("锁粉一", ((TextView) item.findViewById(R.id.nickname)).getText().toString());
        // The phone shown must be masked as 166, four asterisks and four digits, followed by a
        // space and any further text.
        assertTrue(((TextView) item.findViewById(R.id.des)).getText().toString().matches("166\\*\\*\\*\\*\\d{4} .*"));

        item.findViewById(R.id.userbox).performClick();
        Intent home = shadowOf(locked).getNextStartedActivity();
        assertEquals(DdHomeActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the row's user box opens that fan's home and passes the fan's id as
        // "homeUserid".
        assertEquals((long) fan.getUserid(), home.getLongExtra("homeUserid", 0));
    }
}
