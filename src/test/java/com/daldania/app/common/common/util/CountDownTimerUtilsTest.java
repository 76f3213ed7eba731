/*
 * Runs the verify-code button countdown under Robolectric's paused main looper. The button is
 * checked at the start, at halfway and after the finish.
 */
package com.daldania.app.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerUtilsTest {

    @Test
    public void countsTheButtonDownAndRestoresIt() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("发送成功");
        new CountDownTimerUtils(button, 60000, 1000).start();
        // Idling runs the first tick, which posts right away and shows 60 seconds left.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        // After 30 of the 60 seconds, 30 are left and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());

        // 30 + 31 = 61 seconds passes the 60-second end, so the finish has run. It shows a fixed
        // text, not the original "发送成功", and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
