/*
 * Tests the meeting screens against the room test server and the chat SDK. Each test starts the
 * server and clears the held user, then logs in by phone number. It checks the intents the screens
 * start or broadcast, the toasts they show and what they store. nextStarted waits for a screen to
 * start another and consumes that intent. The last test switches users so a host can create the
 * room's chat group before the invitee looks again.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static com.daldania.app.diandian.DdRoomsSupport.login;
import static com.daldania.app.diandian.DdRoomsSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdRoomsSupport;
import com.daldania.app.diandian.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Meetings: starting my meeting, joining by number, presetting one with a time and sharing it, showing a preset. */
@RunWith(RobolectricTestRunner.class)
public class DdMeChatMeetingTest {

    /**
     * Runs before every test, so no user carries over between tests.
     */
    @Before
    public void setUp() {
        DdRoomsSupport.startServer();
        UserHolder.getInstance().clear();
    }

    /**
     * Waits by peeking so nothing is consumed early, then takes the intent. A second call waits
     * for the next one.
     */
    private static Intent nextStarted(Activity screen) {
        idleUntil("a started screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void startingAMeetingOpensTheMeetingScreenAsHostOfMyRoom() {
        DdTokenUser user = login("13700000401", "会议主持");
        Activity main = Robolectric.buildActivity(DdMeChatMeetingMainActivity.class).setup().get();
        idleUntil("the meeting box", () -> main.findViewById(R.id.meeting_box).getVisibility() == View.VISIBLE);
        // The user's own meeting room id, fetched directly so the started screen's room can be
        // compared with it.
        String myRoom = ok((a, cb) -> YzServiceImpl.getInstance().getMyMeetingroomId(a, user.getToken(), cb)).getData().toString();

        main.findViewById(R.id.create_meeting).performClick();
        Intent meeting = nextStarted(main);
        assertEquals(RoomMainActivity.class.getName(), meeting.getComponent().getClassName());
        // The meeting screen receives the room id as an int, while the service returns it as text.
        // "555", for example, becomes 555.
        assertEquals(Integer.parseInt(myRoom), meeting.getIntExtra("roomId", 0));
        // Starting a meeting opens the room as its creator.
        assertTrue(meeting.getBooleanExtra("isCreate", false));
    }

    @Test
    public void joiningByNumberOpensThatMeetingAndBadNumbersAreRefused() {
        login("13700000402", "参会人");
        Activity join = Robolectric.buildActivity(DdMeChatMeetingJoinActivity.class).setup().get();
        EditText number = join.findViewById(R.id.room_id);

        join.findViewById(R.id.join).performClick();
        // The toast is posted to the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入会议号！", ShadowToast.getTextOfLatestToast());
        // Eleven digits are refused as a wrong meeting number.
        number.setText("99999999999");
        join.findViewById(R.id.join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会议号错误！", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion cannot pass on the previous identical toast.
        ShadowToast.reset();
        // Twenty digits are refused the same way.
        number.setText("12345678901234567890");
        join.findViewById(R.id.join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会议号错误！", ShadowToast.getTextOfLatestToast());

        // Six digits are accepted and passed on as the int room id.
        number.setText("123456");
        join.findViewById(R.id.join).performClick();
        Intent meeting = nextStarted(join);
        assertEquals(123456, meeting.getIntExtra("roomId", 0));
        // Joining by number never makes the user the room's creator.
        assertFalse(meeting.getBooleanExtra("isCreate", true));
    }

    @Test
    public void aPresetMeetingGetsATimeIsSharedAndIsKeptForLater() {
        DdTokenUser user = login("13700000403", "预设人");
        String myRoom = ok((a, cb) -> YzServiceImpl.getInstance().getMyMeetingroomId(a, user.getToken(), cb)).getData().toString();
        Activity preset = Robolectric.buildActivity(DdMeChatMeetingPresetActivity.class).setup().get();
        View share = preset.findViewById(R.id.to_do);
        // The click is repeated until the refusal appears, because the screen may not yet accept
        // clicks when it first starts.
        idleUntil("the refusal without a time", () -> {
            share.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return "请选择会议开始时间！".equals(ShadowToast.getTextOfLatestToast());
        });

        preset.findViewById(R.id.open_time_box).performClick();
        // Confirming the time picker dialog fills in the start time.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        String openTime = ((TextView) preset.findViewById(R.id.open_time)).getText().toString();
        // The start time has the form yyyy-MM-dd HH:mm, for example "2030-01-02 09:30". The
        // failure message shows the actual text.
        assertTrue(openTime, openTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // The length defaults to 30 minutes when only a start time is picked.
        assertEquals("30分钟", ((TextView) preset.findViewById(R.id.length_time)).getText().toString());

        share.performClick();
        PopupWindow pop = shadowOf(preset.getApplication()).getLatestPopupWindow();
        // Choosing in-app sharing sends a broadcast rather than starting a screen.
        pop.getContentView().findViewById(R.id.site_user).performClick();
        List<Intent> sent = shadowOf(preset.getApplication()).getBroadcastIntents();
        // The invitation is the last broadcast sent.
        Intent invitation = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM", invitation.getAction());
        assertEquals(myRoom, invitation.getStringExtra("roomId"));
        // The preset travels as start time, "@" and length, for example "2030-01-02 09:30@30分钟".
        assertEquals(openTime + "@30分钟", invitation.getStringExtra("preset"));

        // The preset is also kept in storage under a key ending in the userid, so each user has
        // their own last preset.
        assertTrue(((String) StorageUtils.getInstance().get("DD_KEY_LAST_MEETING_PRESET" + user.getUserid(), "")).contains(openTime + "@30分钟"));
        // After sharing, the screen shows the kept preset in its own box.
        assertEquals(View.VISIBLE, preset.findViewById(R.id.preset_box_md).getVisibility());
        assertEquals(openTime, ((TextView) preset.findViewById(R.id.p_open_time)).getText().toString());
    }

    @Test
    public void aPresetMeetingShowsWhetherItsRoomIsOpenAndEntersIt() {
        // 86400000 ms is 24 hours, so the start time is one day ahead, formatted the way presets
        // are written.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        login("13700000404", "受邀人");
        // The preset string is split at "@", which gives the length "1小时30分钟" shown below.
        Intent intent = new Intent().putExtra("roomId", "555").putExtra("preset", tomorrow + "@1小时30分钟");
        Activity waiting = Robolectric.buildActivity(DdMeChatMeetingPresetShowActivity.class, intent).setup().get();
        assertEquals("1小时30分钟", ((TextView) waiting.findViewById(R.id.length_time)).getText().toString());
        TextView state = awaitText(waiting, "房间状态：未开始");
        // While the room's group does not exist, the state label is disabled and cannot be tapped.
        assertFalse(state.isEnabled());

        login("13700000405", "主持人");
        // A host creates the chat group "Room_555" of type "Meeting", which the screen treats as
        // room 555 being open.
        V2TIMManager.getInstance().createGroup("Meeting", "Room_555", "会议", null);
        // Logs back in as the invitee, so the screen checks the room as that user.
        login("13700000404", "受邀人");
        Activity open = Robolectric.buildActivity(DdMeChatMeetingPresetShowActivity.class, intent).setup().get();
        // With the group present, the label reads as in progress and tapping it enters the room.
        awaitText(open, "房间状态: 进行中！ 进入会议室->").performClick();
        Intent meeting = nextStarted(open);
        assertEquals(555, meeting.getIntExtra("roomId", 0));
    }
}
