/*
 * Exercises the notice detail screen against the feed test backend. setUp starts a caller activity
 * and creates an author; each test posts a notice with notice(), opens DdDetailActivity with its
 * id and works on the first list row, which holds the notice and its counters. Logged-out actions
 * must broadcast DD_RECEIVER_LOGIN instead of acting, while logged-in ones are checked on screen
 * and, where it matters, against the service via call(). Comments and replies are edited in popup
 * windows found as the application's latest popup, and deletions are confirmed through the latest
 * AlertDialog.
 */
package com.daldania.app.diandian.controller.detail;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.pojo.DdComment;
import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The notice detail screen: the notice, praise, share, pictures and its comment pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class DdDetailActivityTest {

    /**
     * caller is the activity that every service call and user creation goes through; author owns
     * every notice posted here.
     */
    private Activity caller;
    private DdTokenUser author;

    @Before
    public void setUp() {
        // Only the author is created here, and tests stay logged out until they call logIn, as the
        // logged-out praise and share checks expect.
        caller = FeedTestSupport.start();
        author = newUser(caller, "作者甲");
    }

    private View open(Long id) {
        // Each call builds a new screen, so reopening loads the notice from the service again; row
        // 0 is the notice itself.
        DdDetailActivity detail = Robolectric.buildActivity(DdDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        return row(detail.findViewById(R.id.recyclerview), 0);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean loginAsked() {
        // All broadcasts sent during the test are searched, not just the latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "DD_RECEIVER_LOGIN".equals(i.getAction()));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the delete request go out before the caller starts
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheNoticeTextPicturesAndAuthorAndAPictureOpensTheViewerThere() {
        // Pictures are passed as one comma-separated string; these two URLs must become two
        // picture items.
        Long id = notice(caller, author, "周末爬山", "山顶风景很好", "https://img.example/a.png,https://img.example/b.png", "");
        View item = open(id);

        assertEquals("周末爬山", text(item, R.id.title));
        assertEquals("山顶风景很好", text(item, R.id.des));
        assertEquals("作者甲", text(item, R.id.nickname));
        RecyclerView pictures = item.findViewById(R.id.imagesRecycler);
        assertEquals(2, pictures.getAdapter().getItemCount());

        // Tapping the second picture opens the viewer with both pictures and page 1 selected, so
        // the tapped index is carried over.
        row(pictures, 1).findViewById(R.id.image).performClick();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImgShowActivity.class.getName(), shown.getComponent().getClassName());
        ImgShowActivity viewer = Robolectric.buildActivity(ImgShowActivity.class, shown).setup().get();
        ViewPager pages = viewer.findViewById(R.id.pagebox);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void praiseAndCancelPraiseChangeTheCountAndLoggedOutPraiseAsksForLogin() {
        Long id = notice(caller, author, "点赞", "", "", "");
        View item = open(id);
        // Logged out, the tap must ask for login and leave the count at 0.
        item.findViewById(R.id.praise_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginAsked());
        assertEquals("0", text(item, R.id.praise_count));

        logIn(newUser(caller, "读者乙"));
        // A new screen is opened after logging in rather than reusing the logged-out one.
        item = open(id);
        item.findViewById(R.id.praise_box).performClick();
        // praised is a final copy for the lambda, since item is reassigned above and so cannot be
        // captured.
        View praised = item;
        idleUntil(() -> "1".equals(text(praised, R.id.praise_count)), "praise not counted");
        // The service's count is checked too, so a count that changed only on screen would fail.
        DdNoticeItem stored = (DdNoticeItem) call(caller, (a, cb) -> YzServiceImpl.getInstance().getNoticeDetailById(a, id, cb)).getData();
        assertEquals(1L, (long) stored.getPraiseCount());

        item.findViewById(R.id.praise_box).performClick();
        idleUntil(() -> "0".equals(text(praised, R.id.praise_count)), "praise not cancelled");
    }

    @Test
    public void aPraiseIsKeptWhenTheNoticeIsOpenedAgain() {
        Long id = notice(caller, author, "再看一次", "", "", "");
        logIn(newUser(caller, "读者己"));
        View item = open(id);
        item.findViewById(R.id.praise_box).performClick();
        idleUntil(() -> "1".equals(text(item, R.id.praise_count)), "praise not counted");

        // Reopening must show 1 and treat the next tap as a cancel, proving the praised state is
        // loaded and not just the count.
        View again = open(id);
        assertEquals("1", text(again, R.id.praise_count));
        again.findViewById(R.id.praise_box).performClick();
        idleUntil(() -> "0".equals(text(again, R.id.praise_count)), "the reopened notice does not show it as praised");
    }

    @Test
    public void shareOpensTheSharePopAndCountsTheShare() {
        Long id = notice(caller, author, "分享", "", "", "");
        View item = open(id);
        // Logged out, share must ask for login and show no popup.
        item.findViewById(R.id.share_box).performClick();
        assertTrue(loginAsked());
        assertNull(latestPop());

        logIn(newUser(caller, "读者丙"));
        item = open(id);
        item.findViewById(R.id.share_box).performClick();
        PopupWindow pop = latestPop();
        assertTrue(pop.isShowing());
        // Choosing the wx_friend target closes the popup; the count is checked only after the main
        // looper has run two seconds of posted work.
        pop.getContentView().findViewById(R.id.wx_friend).performClick();
        assertFalse(pop.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", text(item, R.id.share_count));
    }

    @Test
    public void commentsAreListedAddedAndRemovedAndAnEmptyOneIsRefused() {
        Long id = notice(caller, author, "评论", "", "", "");
        // This comment is made by the author, not the reader who views it.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticeComment(a, author.getToken(), id, "沙发", cb));
        DdTokenUser reader = newUser(caller, "读者丁");
        logIn(reader);
        View item = open(id);

        item.findViewById(R.id.comment_box).performClick();
        View comments = latestPop().getContentView();
        RecyclerView list = comments.findViewById(R.id.recyclerview);
        assertEquals("沙发", text(row(list, 0), R.id.des));
        assertEquals("1条评论", text(comments, R.id.ctotal));
        // The reader does not own the existing comment, so its delete button stays hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.del).getVisibility());

        comments.findViewById(R.id.to_comment).performClick();
        View add = latestPop().getContentView();
        // Sending empty text gives the 请输入评论 toast and leaves one comment listed.
        add.findViewById(R.id.send).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) add.findViewById(R.id.add_comment)).setText("我也来了");
        add.findViewById(R.id.send).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2, "comment not added");
        // The new comment is listed first, and both the popup total and the notice row's comment
        // count go to 2.
        assertEquals("我也来了", text(row(list, 0), R.id.des));
        assertEquals("2条评论", text(comments, R.id.ctotal));
        assertEquals("2", text(item, R.id.comment_count));

        row(list, 0).findViewById(R.id.del).performClick();
        confirm();
        idleUntil(() -> list.getAdapter().getItemCount() == 1, "comment not removed");
        assertEquals("1条评论", text(comments, R.id.ctotal));
        // The remaining total is also checked on the service side, reading page 1 with size 10.
        assertEquals(1L, (long) ((com.daldania.app.common.common.pojo.EUDataGridResult<?>) call(caller,
                (a, cb) -> YzServiceImpl.getInstance().getNoticeCommentList(a, id, 1, 10, cb)).getData()).getTotal());
    }

    @Test
    public void repliesAreListedAddedAndRemoved() {
        Long id = notice(caller, author, "回复", "", "", "");
        DdComment comment = (DdComment) call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticeComment(a, author.getToken(), id, "楼主说", cb)).getData();
        // One reply from the author makes the toggle read 展开1条回复 before any replies are loaded.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticeCommentReply(a, author.getToken(), comment.getId(), "自己顶", cb));
        logIn(newUser(caller, "读者戊"));
        View item = open(id);
        item.findViewById(R.id.comment_box).performClick();
        RecyclerView list = latestPop().getContentView().findViewById(R.id.recyclerview);
        View commentRow = row(list, 0);
        LinearLayout replies = commentRow.findViewById(R.id.reply_box);

        TextView showReplies = commentRow.findViewById(R.id.to_show_reply);
        assertEquals("展开1条回复", showReplies.getText().toString());
        showReplies.performClick();
        idleUntil(() -> replies.getChildCount() == 1, "replies not listed");
        assertEquals("自己顶", text(replies.getChildAt(0), R.id.des));

        commentRow.findViewById(R.id.reply).performClick();
        View add = latestPop().getContentView();
        // Replying to a comment puts the comment author's nickname into the input hint.
        assertEquals("回复@作者甲", ((EditText) add.findViewById(R.id.add_comment)).getHint().toString());
        ((EditText) add.findViewById(R.id.add_comment)).setText("路过");
        add.findViewById(R.id.send).performClick();
        idleUntil(() -> replies.getChildCount() == 2, "reply not added");
        // A new reply is appended after the listed one, at index 1.
        View mine = replies.getChildAt(1);
        assertEquals("路过", text(mine, R.id.des));

        mine.findViewById(R.id.del).performClick();
        confirm();
        // Removal is checked by the reply's view becoming GONE rather than by the child count
        // dropping.
        idleUntil(() -> mine.getVisibility() == View.GONE, "reply not removed");
        assertEquals(1L, (long) ((com.daldania.app.common.common.pojo.EUDataGridResult<?>) call(caller,
                (a, cb) -> YzServiceImpl.getInstance().getNoticeCommentReplyList(a, comment.getId(), 1, 10, cb)).getData()).getTotal());
    }

    /** A reply to a comment with more replies than the first page shows after the listed ones. */
    @Test
    public void aReplyIsAddedToACommentWithMoreRepliesThanOnePage() {
        Long id = notice(caller, author, "热帖", "", "", "");
        DdComment comment = (DdComment) call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticeComment(a, author.getToken(), id, "楼主说", cb)).getData();
        // Twenty-one replies are one more than the first page of 20 that the listing shows.
        for (int i = 1; i <= 21; i++) {
            // text is a new local on each pass so the lambda can capture it; i changes and cannot
            // be captured.
            String text = "顶" + i;
            call(caller, (a, cb) -> YzServiceImpl.getInstance().createNoticeCommentReply(a, author.getToken(), comment.getId(), text, cb));
        }
        logIn(newUser(caller, "读者庚"));
        View item = open(id);
        item.findViewById(R.id.comment_box).performClick();
        View commentRow = row(latestPop().getContentView().findViewById(R.id.recyclerview), 0);
        LinearLayout replies = commentRow.findViewById(R.id.reply_box);
        commentRow.findViewById(R.id.to_show_reply).performClick();
        // Only 20 rows appear after the first expand; the 21st reply stays on a later page.
        idleUntil(() -> replies.getChildCount() == 20, "the first page of replies not listed");

        commentRow.findViewById(R.id.reply).performClick();
        View add = latestPop().getContentView();
        ((EditText) add.findViewById(R.id.add_comment)).setText("排队");
        add.findViewById(R.id.send).performClick();
        idleUntil(() -> replies.getChildCount() == 21, "reply not added");
        // Index 20 means the new reply follows the 20 listed rows, while the unlisted 21st reply
        // stays off screen.
        assertEquals("排队", text(replies.getChildAt(20), R.id.des));
    }
}
