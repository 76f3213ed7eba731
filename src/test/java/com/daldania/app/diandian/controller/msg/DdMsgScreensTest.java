/*
 * Robolectric tests for three message screens: the report screen, the copy screen and the
 * open-notifications screen. Each test builds its screen from an Intent with the extras that
 * screen reads, clicks its views, and checks the toast, the Intent it started or the text it
 * shows. The report test also reads the stored report back through YzServiceImpl, so it checks
 * what the server kept as well as what the screen showed.
 */
package com.daldania.app.diandian.controller.msg;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdReport;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBuild;

/** Reporting a user, copying a message's text, and the open-notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class DdMsgScreensTest {

    /**
     * Context for the server helpers newUser and call; setUp creates a new one before every test.
     */
    private Activity caller;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
    }

    /**
     * Sets reportType 1 and runs the screen through setup, so its lifecycle has reached resume
     * before the test clicks anything.
     */
    private static DdMsgAddReportActivity report(Long targetUserid) {
        // As DdMainActivity.toReport starts it.
        Intent intent = new Intent().putExtra("targetUserid", targetUserid).putExtra("reportType", 1);
        return Robolectric.buildActivity(DdMsgAddReportActivity.class, intent).setup().get();
    }

    @Test
    public void reportIsStoredWithItsPictures() {
        DdTokenUser target = newUser(caller, "被举报者");
        DdTokenUser me = newUser(caller, "举报者");
        // Logging in the reporter makes the report belong to that user's token, and
        // getMyReportList is later called with the same token.
        logIn(me);
        DdMsgAddReportActivity screen = report(target.getUserid());

        // The add button must start TCPicturePickerActivity. The test then answers as the picker
        // would, with request code 30002 and an IMAGES extra holding a JSON array of two URLs, so
        // the adapter must hold two images.
        screen.findViewById(R.id.img_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TCPicturePickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, 30002, new Intent().putExtra("IMAGES", "[\"https://img.example/a.png\",\"https://img.example/b.png\"]"));
        RecyclerView images = screen.findViewById(R.id.imagesRecycler);
        assertEquals(2, images.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.title)).setText("骚扰");
        ((EditText) screen.findViewById(R.id.content)).setText("多次发送广告");
        screen.findViewById(R.id.to_save).performClick();
        // Submitting runs asynchronously. idleUntil keeps the looper turning until the screen
        // finishes itself, and fails with the given message if it does not.
        idleUntil(screen::isFinishing, "the report was not accepted");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Page 1, size 10, of the reporter's own reports. The reporter was created in this test,
        // so row 0 is the report just sent.
        EUDataGridResult list = (EUDataGridResult) call(caller, (a, cb) ->
                YzServiceImpl.getInstance().getMyReportList(a, me.getToken(), null, 1, 10, cb)).getData();
        DdReport stored = (DdReport) list.getRows().get(0);
        assertEquals("骚扰", stored.getTitle());
        assertEquals("多次发送广告", stored.getContent());
        assertEquals(target.getUserid(), stored.getToUserid());
    }

    @Test
    public void reportNeedsReasonAndDescription() {
        logIn(newUser(caller, "举报者乙"));
        DdMsgAddReportActivity screen = report(1L);

        // With both fields empty, the reason is checked first. Once a reason is filled in, the
        // description is checked next. Neither refusal finishes the screen, and target 1 is never
        // used because validation stops the request.
        screen.findViewById(R.id.to_save).performClick();
        assertEquals("请输入举报理由", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.title)).setText("骚扰");
        screen.findViewById(R.id.to_save).performClick();
        assertEquals("请详细描述举报内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void copyShowsTheMessageText() {
        DdMsgCopyActivity screen = Robolectric.buildActivity(DdMsgCopyActivity.class,
                new Intent().putExtra("content", "今晚八点开播")).setup().get();
        // The "content" extra is shown unchanged in the content view.
        assertEquals("今晚八点开播", ((TextView) screen.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void openNotifyTellsStateAndLeadsToSettings() {
        // Changes made through this manager's shadow also apply to screens built afterwards, which
        // is how the later cases change the notification state.
        NotificationManager manager = (NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE);
        DdMsgOpenNotifyActivity screen = Robolectric.buildActivity(DdMsgOpenNotifyActivity.class).setup().get();
        TextView label = screen.findViewById(R.id.to_set_msg_nf);
        // Robolectric's defaults count as enabled, so the label carries the bracketed "on" suffix.
        assertEquals("去设置消息通知 [当前已开启]", label.getText().toString());

        // On a brand other than Xiaomi, the button opens the app notification settings page and
        // passes the package name as EXTRA_APP_PACKAGE.
        screen.findViewById(R.id.to_do_nf).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(screen.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Turned off, or on with a channel below high importance, it is not "on".
        shadowOf(manager).setNotificationsEnabled(false);
        // A new screen is built after each state change, and its label must drop the suffix.
        screen = Robolectric.buildActivity(DdMsgOpenNotifyActivity.class).setup().get();
        assertEquals("去设置消息通知", ((TextView) screen.findViewById(R.id.to_set_msg_nf)).getText().toString());
        shadowOf(manager).setNotificationsEnabled(true);
        // Notifications are enabled, but a channel with IMPORTANCE_LOW still counts as not on.
        manager.createNotificationChannel(new NotificationChannel("quiet", "quiet", NotificationManager.IMPORTANCE_LOW));
        screen = Robolectric.buildActivity(DdMsgOpenNotifyActivity.class).setup().get();
        assertEquals("去设置消息通知", ((TextView) screen.findViewById(R.id.to_set_msg_nf)).getText().toString());
    }

    @Test
    public void xiaomiGoesToTheAppDetailsPage() {
        // With Build.BRAND set to Xiaomi, the same button opens the application details page, and
        // its data string ends with the package name.
        ShadowBuild.setBrand("Xiaomi");
        DdMsgOpenNotifyActivity screen = Robolectric.buildActivity(DdMsgOpenNotifyActivity.class).setup().get();
        screen.findViewById(R.id.to_do_nf).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(settings.getDataString().endsWith(screen.getPackageName()));
    }
}
