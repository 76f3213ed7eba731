package com.daldania.app.diandian.controller.makefriends;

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

/** The make-friends screen lists the make-friends notices from the server, and only those. */
@RunWith(RobolectricTestRunner.class)
public class DdMakeFriendsActivityTest {

    @Test
    public void listsTheMakeFriendsNotices() {
        DdRoomsSupport.startServer();
        DdTokenUser user = login("13700000302", "相亲人");
        ok((a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), "周末相亲", "来人", "", "", "", "",
                String.valueOf(TypeEnum.NoticeType.MAKE_FRIENDS.getIndex()), "1", "", "", cb));
        ok((a, cb) -> YzServiceImpl.getInstance().noticeCreateNotice(a, user.getToken(), "别的动态乙", "x", "", "", "", "",
                String.valueOf(TypeEnum.NoticeType.GO_AND_PLAY.getIndex()), "1", "", "", cb));

        Activity screen = Robolectric.buildActivity(DdMakeFriendsActivity.class).setup().get();
        awaitText(screen, "周末相亲");
        assertNull(DdRoomsSupport.findText(screen.getWindow().getDecorView(), "别的动态乙"));
    }
}
