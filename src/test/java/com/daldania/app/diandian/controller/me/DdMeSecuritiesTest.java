/*
 * Tests exchange records: a record is added with a picture, quantity and address, listed, changed
 * through the same add screen opened for a result, and its picture is opened in the viewer. A user
 * is logged in before every test; screens started by a click are taken from the application's
 * started-activity queue and built by hand. The picture picker is never run: pickPicture hands
 * back a one-path result, which later shows up in the list and the viewer. The add screen checks
 * its inputs in a fixed order: picture, quantity, address.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Exchange records (securities): add one with its picture and address, list it, change it, open its picture. */
@RunWith(RobolectricTestRunner.class)
public class DdMeSecuritiesTest {

    @Before
    public void logIn() {
        // The single-row wait below assumes this user has no earlier records.
        loggedIn("兑换人");
    }

    private static Intent nextStarted() {
        // Takes the next start from any screen and consumes it; gives null when nothing is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Lays out the list at a fixed size so holders for visible rows exist before itemView is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks one picture on the picker the add screen opens. */
    private static void pickPicture(DdMeSecuritiesAddActivity add) {
        // The picker is started for a result and carries 30002 as PHOTO_ACTION_CODE; the reply
        // uses that same code, and the path goes back JSON-encoded as a one-element list under
        // IMAGES.
        add.findViewById(R.id.to_picture).performClick();
        Intent forPicture = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(TCPicturePickerActivity.class.getName(), forPicture.getComponent().getClassName());
        assertEquals(30002, forPicture.getIntExtra("PHOTO_ACTION_CODE", 0));
        shadowOf(add).receiveResult(forPicture, 30002,
                new Intent().putExtra("IMAGES", JsonUtils.objectToJson(Collections.singletonList("/sdcard/out.png"))));
    }

    @Test
    public void anExchangeIsAddedListedChangedAndItsPictureOpened() {
        DdMeSecuritiesMainActivity main = start(DdMeSecuritiesMainActivity.class, new Intent());
        main.findViewById(R.id.to_save).performClick();
        DdMeSecuritiesAddActivity add = start(DdMeSecuritiesAddActivity.class, nextStarted());
        pickPicture(add);
        // The picked picture makes the image strip visible, which shows the add screen parsed the
        // result.
        assertEquals(View.VISIBLE, add.findViewById(R.id.imagesRecycler).getVisibility());
        ((EditText) add.findViewById(R.id.quantity)).setText("5");
        ((EditText) add.findViewById(R.id.address)).setText("addr-1");
        add.findViewById(R.id.toNoticeSave).performClick();
        // With a picture, quantity and address set, save finishes the add screen once the server
        // has stored the record.
        idleUntil(add::isFinishing);

        main.findViewById(R.id.to_list).performClick();
        DdMeSecuritiesListActivity list = start(DdMeSecuritiesListActivity.class, nextStarted());
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        assertEquals("addr-1", text(row(list, 0), R.id.output_address));
        assertEquals("5", text(row(list, 0), R.id.quantity));
        // A newly added record shows the pending status.
        assertEquals("待处理", text(row(list, 0), R.id.status));

        // The change action opens the add screen for a result, filled from the record, so the
        // address field starts as the saved one.
        row(list, 0).findViewById(R.id.to_up).performClick();
        Intent forChange = shadowOf(list).getNextStartedActivityForResult().intent;
        DdMeSecuritiesAddActivity change = start(DdMeSecuritiesAddActivity.class, forChange);
        assertEquals("addr-1", ((EditText) change.findViewById(R.id.address)).getText().toString());
        ((EditText) change.findViewById(R.id.address)).setText("addr-2");
        change.findViewById(R.id.toNoticeSave).performClick();
        idleUntil(change::isFinishing);
        // The change screen's result is handed back, and the list updates the row to the new
        // address.
        shadowOf(list).receiveResult(forChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("addr-2", text(row(list, 0), R.id.output_address));

        row(list, 0).findViewById(R.id.image).performClick();
        Intent show = nextStarted();
        assertEquals(ImgShowActivity.class.getName(), show.getComponent().getClassName());
        // The viewer receives the stored path as the first entry of its images list.
        assertEquals("/sdcard/out.png", show.getStringArrayListExtra("images").get(0));
    }

    @Test
    public void addingNeedsAPictureAQuantityAndAnAddress() {
        DdMeSecuritiesAddActivity add = start(DdMeSecuritiesAddActivity.class, new Intent());
        TextView save = add.findViewById(R.id.toNoticeSave);
        save.performClick();
        // Each refused save toasts the first missing input, in the order picture, quantity,
        // address, and the screen stays open.
        assertEquals("请上传转出图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add);
        save.performClick();
        assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.quantity)).setText("5");
        save.performClick();
        assertEquals("请输入转出地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void theAddressScreenShowsTheTransferAddressTheOperatorsSet() {
        DdMeSecuritiesMainActivity main = start(DdMeSecuritiesMainActivity.class, new Intent());
        main.findViewById(R.id.to_addr).performClick();
        DdMeSecuritiesAddrActivity addr = start(DdMeSecuritiesAddrActivity.class, nextStarted());
        TextView des = addr.findViewById(R.id.des);
        // The description comes from the server, so the test waits for text before comparing it
        // with the value the test server holds.
        idleUntil(() -> des.length() > 0);
        assertEquals("DD-SEC-0x7f3a9c21", des.getText().toString());
        assertEquals(View.VISIBLE, addr.findViewById(R.id.copy_btn).getVisibility());
    }
}
