/*
 * Robolectric tests of the voice room. One test enters a room, created as an IM chat group, as an
 * audience member and taps a name in the member sheet. Another checks AudienceListAdapter on its
 * own. A third creates the room's float window and clicks it; DdRoomUtil.toCurrentType decides
 * whether a screen comes back.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.findText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.diandian.DdRoomsSupport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;
import com.tencent.liteav.trtcvoiceroom.ui.widget.msg.AudienceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.LinkedList;
import java.util.List;

/** In a voice room: its member list, and the float window that brings the room back. */
@RunWith(RobolectricTestRunner.class)
public class DdRoomTest {

    @Before
    public void setUp() {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    @Test
    public void theMembersAreListedByNameAndATapOpensThatUsersHomePage() {
        DdTokenUser anchor = login("13700000701", "主播壬");
        // The room is created while the anchor is logged in. The room id extra passes the same
        // number as an int.
        V2TIMManager.getInstance().createGroup("AVChatRoom", "990901", "壬的房间", null);
        DdTokenUser me = login("13700000702", "听众癸");
        Intent enter = new Intent(RuntimeEnvironment.getApplication(), VoiceRoomAudienceActivity.class)
                .putExtra(VoiceRoomBaseActivity.VOICEROOM_ROOM_ID, 990901)
                .putExtra(VoiceRoomBaseActivity.VOICEROOM_USER_ID, String.valueOf(me.getUserid()));
        Activity room = Robolectric.buildActivity(VoiceRoomAudienceActivity.class, enter).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping 成员 opens a dialog sheet, and the names are searched in that dialog's window.
        awaitText(room, "成员").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View list = sheet.getWindow().getDecorView();
        // The members load asynchronously, so the test polls until both names appear.
        idleUntil("both members", () -> findText(list, "主播壬") != null && findText(list, "听众癸") != null);

        // Tapping a name sends a DD_RECEIVER_TO_HOME broadcast carrying that user's id as a long.
        // The test reads the last broadcast sent.
        findText(list, "主播壬").performClick();
        List<Intent> sent = shadowOf(room.getApplication()).getBroadcastIntents();
        Intent home = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_HOME", home.getAction());
        assertEquals((long) anchor.getUserid(), home.getLongExtra("homeUserid", 0));
    }

    @Test
    public void aMemberIsListedOnceAndOnlyWithAnId() {
        AudienceListAdapter adapter = new AudienceListAdapter(RuntimeEnvironment.getApplication(), new LinkedList<AudienceEntity>());
        AudienceEntity first = new AudienceEntity();
        first.userId = "1";
        AudienceEntity again = new AudienceEntity();
        again.userId = "1";
        adapter.addMember(first);
        // A second entity with the same userId is not added, and an entity with no userId is not
        // added either, so the count stays at 1.
        adapter.addMember(again);
        adapter.addMember(new AudienceEntity());
        assertEquals(1, adapter.getItemCount());
        // Removing by id takes out that single entry, leaving the list empty.
        adapter.removeMember("1");
        assertEquals(0, adapter.getItemCount());
    }

    private static View bubble() {
        // Creates and binds the float window service, then returns the last view added to the
        // window manager as its bubble.
        Service service = Robolectric.buildService(DdRoomFloatWinfowServices.class).create().get();
        service.onBind(new Intent());
        ShadowWindowManagerImpl windows = Shadow.extract(service.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void theFloatWindowBringsBackTheRoomScreenOfTheRoleLastShown() {
        // With toCurrentType 2, a click brings back the audience screen, started with
        // FLAG_ACTIVITY_NEW_TASK.
        DdRoomUtil.getInstance().toCurrentType = 2;
        bubble().performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceRoomAudienceActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With 0, the clicked bubble ends up gone and no screen is started.
        DdRoomUtil.getInstance().toCurrentType = 0;
        View hidden = bubble();
        hidden.performClick();
        assertEquals(View.GONE, hidden.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
