package com.daldania.app.diandian.controller;

import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldania.app.diandian.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Steps the publishing, trade and address screen tests share. */
public final class TradeSteps {

    /** Starts the screen that from started last, checking that it is of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Taps view, which starts the list screen for a result, taps the row's item_view there and
     * hands the list's answer back to screen.
     */
    public static void pickFromList(Activity screen, int view, Class<? extends Activity> list, int row, int itemView) {
        screen.findViewById(view).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(list.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(list, asked.intent).setup().get();
        row(picker.findViewById(R.id.recyclerview), row).findViewById(itemView).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The same for the type lists, whose rows are tapped on type_box. */
    public static void pickFromList(Activity screen, int view, Class<? extends Activity> list, int row) {
        pickFromList(screen, view, list, row, R.id.type_box);
    }

    /** The device's media as MediaStore lists them: one path per row. */
    public static void mediaStore(Uri uri, String... paths) {
        FakeMediaStore.media.put(uri, paths);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** MediaStore's provider on the device: lists the paths given for each content address. */
    public static class FakeMediaStore extends ContentProvider {
        static final Map<Uri, String[]> media = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : media.getOrDefault(uri, new String[0])) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    private TradeSteps() {
    }
}
