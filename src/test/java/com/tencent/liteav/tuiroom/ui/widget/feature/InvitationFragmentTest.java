/*
 * Starts the meeting screen as creator of room 990812 after an IM login, opens the feature dialog
 * from the "邀请" entry and taps its in-app invitation item. Then it checks the broadcast that asks
 * the app to invite to the meeting's number, and that the dialog fragment is removed.
 */
package com.tencent.liteav.tuiroom.ui.widget.feature;

import static com.daldania.app.diandian.DdRoomsSupport.awaitText;
import static com.daldania.app.diandian.DdRoomsSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.tuiroom.R;
import com.tencent.liteav.tuiroom.ui.RoomMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Inviting to a meeting from inside it: the app is asked to invite to the meeting's number. */
@RunWith(RobolectricTestRunner.class)
public class InvitationFragmentTest {

    @Test
    public void invitingInTheAppSendsTheMeetingNumberAndClosesTheDialog() {
        // The IM login happens before the activity starts, so the meeting screen is built with a
        // signed-in user.
        V2TIMManager.getInstance().login("990811", "", null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomMainActivity.class)
                .putExtra("roomId", 990812).putExtra("isCreate", true);
        Activity meeting = Robolectric.buildActivity(RoomMainActivity.class, start).setup().get();
        // Waits for the meeting-in-progress text, so the room is entered before the invite entry
        // is used.
        awaitText(meeting, "会议进行中");

        awaitText(meeting, "邀请").performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag finds the dialog by
        // its "feature_setting" tag.
        shadowOf(Looper.getMainLooper()).idle();
        FeatureSettingFragmentDialog dialog = (FeatureSettingFragmentDialog)
                ((FragmentActivity) meeting).getSupportFragmentManager().findFragmentByTag("feature_setting");
        dialog.getView().findViewById(R.id.site_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(meeting.getApplication()).getBroadcastIntents();
        Intent invite = sent.get(sent.size() - 1);
        assertEquals("DD_RECEIVER_TO_INVITATION_TO_ROOM_BY_COM", invite.getAction());
        // roomId was put as an int extra but comes back as a String, so the number is passed on in
        // text form.
        assertEquals("990812", invite.getStringExtra("roomId"));
        // getIntExtra gives 0 when the extra is missing, so a missing type fails against 1.
        assertEquals(1, invite.getIntExtra("type", 0));
        // Dismissing the dialog completes on a later looper pass, so the test idles until the tag
        // is gone.
        idleUntil("the dialog closed", () -> ((FragmentActivity) meeting).getSupportFragmentManager().findFragmentByTag("feature_setting") == null);
    }
}
