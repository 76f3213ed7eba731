/*
 * Creates three video notices by one author, opens DdNoticeVideoActivity at the middle one by id,
 * and checks that the row at position 1 shows it. Playback counts as started when the row's video
 * view has gained one child and the control is hidden. A tap on vdModel then pauses DdTXVodPlayer
 * and shows the control, and a tap on the control resumes playback and hides it again.
 */
package com.daldania.app.diandian;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.notice;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The video notice pages: opened at one notice, it plays there, and a tap pauses and resumes it. */
@RunWith(RobolectricTestRunner.class)
public class DdNoticeVideoActivityTest {

    @Test
    public void opensAtTheNoticeAndPlaysItAndATapPausesAndResumes() {
        Activity caller = FeedTestSupport.start();
        DdTokenUser author = newUser(caller, "视频作者");
        // Three notices are made so the opened one sits in the middle, at row 1.
        notice(caller, author, "第一段", "", "", "https://video.example/1.mp4");
        Long id = notice(caller, author, "第二段", "", "", "https://video.example/2.mp4");
        notice(caller, author, "第三段", "", "", "https://video.example/3.mp4");
        DdTXVodPlayer player = DdTXVodPlayer.getInstance(caller);
        // Cleared before the activity opens, so the player starts from a cleared state.
        player.clear();

        DdNoticeVideoActivity videos = Robolectric.buildActivity(DdNoticeVideoActivity.class,
                new Intent().putExtra("id", id).putExtra("noticeType", 1)).setup().get();
        View item = row((RecyclerView) videos.findViewById(R.id.recyclerview), 1);
        assertEquals("第二段", ((TextView) item.findViewById(R.id.title)).getText().toString());
        View control = item.findViewById(R.id.vdControl);
        TXCloudVideoView surface = item.findViewById(R.id.video_view);
        // Waits up to ten seconds of real time, idling the main looper in small steps.
        idleUntil(() -> surface.getChildCount() == 1 && control.getVisibility() == View.GONE, "the notice's video did not start");
        // the player resumes once its stream is prepared
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(player.getIsPause());

        item.findViewById(R.id.vdModel).performClick();
        assertTrue(player.getIsPause());
        assertEquals(View.VISIBLE, control.getVisibility());

        item.findViewById(R.id.vdControl).performClick();
        assertFalse(player.getIsPause());
        assertEquals(View.GONE, control.getVisibility());
    }
}
