/*
 * One Robolectric test covers the recording screen. It grants the camera and microphone
 * permissions, opens the screen, and taps the record button twice, checking that the label
 * switches between 停止 and 录制. Robolectric's camera records nothing, so stopping ends with the
 * toast saying the video cannot be read.
 */
package com.daldania.app.diandian.union.ugsv.videorecord;

import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.daldania.app.diandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recording a video with the camera Robolectric stands in for, which records nothing to read back. */
@RunWith(RobolectricTestRunner.class)
public class TCVideoRecordTest {

    @Test
    public void recordsWithTheCameraAndSaysWhenTheRecordingCannotBeRead() {
        // Both permissions are granted before the activity is built, so the screen already holds
        // them when setup() creates it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TCVideoRecordActivity record = Robolectric.buildActivity(TCVideoRecordActivity.class).setup().get();
        record.findViewById(R.id.record).performClick();
        assertEquals("停止", text(record, R.id.record));
        record.findViewById(R.id.record).performClick();
        assertEquals("录制", text(record, R.id.record));
        assertEquals("无法读取该视频", ShadowToast.getTextOfLatestToast());
    }
}
