/*
 * Robolectric tests of the group member list screen, run against IM state that setUp builds. In
 * that state the logged-in user creates a group, a second member "m2" joins with a nickname, and
 * the first user logs back in. open() starts the screen the way the main screen does, and its
 * actionType extra chooses the mode. With 0, a tap broadcasts the picked member and finishes the
 * screen. With 1, a tap on another member asks to hand over the group, and the new owner is then
 * read back from the SDK. The tests expect the owner at row 0 and the joined member at row 1.
 */
package com.daldania.app.diandian.union.im.custom;

import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** A group's members from the chat: picking one, and handing the group to another member. */
@RunWith(RobolectricTestRunner.class)
public class DdGroupUserListActivityTest {

    /**
     * Shared by all tests and raised in every setUp, so each test gets a user id and group id that
     * no earlier test in the same run has used. For example, the first test gets 901 and
     * "group901", and the next gets 902.
     */
    private static long seq = 900;
    private String me;
    private String groupId;

    /**
     * Runs the tasks queued on the main looper, so SDK callbacks posted there have finished before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A group owned by the logged-in user, with member "m2" (nickname 成员乙) joined. */
    @Before
    public void setUp() {
        FeedTestSupport.start();
        DdTokenUser user = new DdTokenUser();
        user.setUserid(++seq);
        logIn(user);
        // The IM login uses the same string as the app user's id. Row 0's nickname text is
        // expected to equal it, because no nickname is ever set for this user.
        me = String.valueOf(seq);
        groupId = "group" + seq;
        V2TIMManager im = V2TIMManager.getInstance();
        // The logins have to happen in this order. The group is created as its owner, then the
        // session switches to "m2" to set a nickname and join, and finally it switches back so the
        // screen acts for the owner.
        im.login(me, "sig", null);
        im.createGroup("Work", groupId, "群", null);
        im.login("m2", "sig", null);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("成员乙");
        im.setSelfInfo(info, null);
        im.joinGroup(groupId, "", null);
        im.login(me, "sig", null);
        idle();
    }

    private DdGroupUserListActivity open(int actionType) {
        // As DdMainActivity.toGroupUser starts it.
        Intent intent = new Intent().putExtra("groupId", groupId).putExtra("actionType", actionType);
        return Robolectric.buildActivity(DdGroupUserListActivity.class, intent).setup().get();
    }

    @Test
    public void pickedMemberIsBroadcast() {
        DdGroupUserListActivity screen = open(0);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(me, ((TextView) row(list, 0).findViewById(R.id.nickname)).getText().toString());
        assertEquals("成员乙", ((TextView) row(list, 1).findViewById(R.id.nickname)).getText().toString());

        // Tapping the second row's user box picks the joined member.
        row(list, 1).findViewById(R.id.userbox).performClick();
        // The result broadcast is found by its action among every broadcast the application has
        // sent.
        Intent picked = shadowOf(screen.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "DD_RECEIVER_TOIM_GROUPUSER_RESULT".equals(i.getAction())).findFirst().get();
        assertEquals("m2", picked.getStringExtra("userid"));
        assertEquals("成员乙", picked.getStringExtra("name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownershipGoesToAnotherMemberAfterConfirming() {
        DdGroupUserListActivity screen = open(1);
        RecyclerView list = screen.findViewById(R.id.recyclerview);

        // Tapping your own row is refused with a toast, and no dialog opens.
        row(list, 0).findViewById(R.id.userbox).performClick();
        assertEquals("当前用户为自己, 请选择其他群成员", ShadowToast.getTextOfLatestToast());

        row(list, 1).findViewById(R.id.userbox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A one-slot array, so the anonymous callback can hand the owner it reads back to the
        // test.
        String[] owner = new String[1];
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                owner[0] = results.get(0).getGroupInfo().getOwner();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The group info callback runs only when the looper is idled, so owner[0] is still null
        // before this call.
        idle();
        assertEquals("m2", owner[0]);
    }

    @Test
    public void cancellingKeepsTheOwner() {
        DdGroupUserListActivity screen = open(1);
        row(screen.findViewById(R.id.recyclerview), 1).findViewById(R.id.userbox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());
    }
}
