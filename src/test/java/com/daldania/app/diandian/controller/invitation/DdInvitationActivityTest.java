/*
 * Checks that the invitation screen shows only go-and-play notices. The test starts the test
 * server and logs a user in. That user posts one go-and-play notice and one make-friends notice
 * through YzServiceImpl. The test then builds the activity and looks for both titles.
 */
package com.daldania.app.diandian.controller.invitation;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invitation screen lists the play-together notices from the server, and only those. */
@RunWith(RobolectricTestRunner.class)
public class DdInvitationActivityTest {

    @Test
    public void listsThePlayTogetherNotices() {
        DdRoomsSupport.startServer();
        DdTokenUser user = login("13700000301", "约玩人");
        // The notice type goes in as the string form of the GO_AND_PLAY index, which the screen's
        // filter is expected to match.
        ok((a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), "周末打球", "来人", "", "", "", "",
                String.valueOf(TypeEnum.NoticeType.GO_AND_PLAY.getIndex()), "1", "", "", cb));
        // A notice of a different type from the same user, so the filter has something it must
        // leave out.
        ok((a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), "别的动态甲", "x", "", "", "", "",
                String.valueOf(TypeEnum.NoticeType.MAKE_FRIENDS.getIndex()), "1", "", "", cb));

        Activity screen = Robolectric.buildActivity(DdInvitationActivity.class).setup().get();
        awaitText(screen, "周末打球");
        // This check only means something because the awaitText above waited first. A missing
        // title right after setup would pass even if nothing had loaded.
        assertNull(DdRoomsSupport.findText(screen.getWindow().getDecorView(), "别的动态甲"));
    }
}
