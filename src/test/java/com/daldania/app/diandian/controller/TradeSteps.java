/*
 * Shared steps for the Robolectric screen tests. Some steps wait for the next screen and start it,
 * and lay out a freshly resumed screen as a device would. Others drive list pickers that answer
 * with a result, or stock a fake MediaStore with small picture files. The rest seed the server
 * with users, addresses, stall lists and orders through YzServiceImpl. The screen steps chain:
 * next finds the intent with started and hands it to start, which goes through both shown
 * overloads. The server steps all go through FeedTestSupport.call with the caller activity and
 * read getData or getStatus from its answer.
 */
package com.daldania.app.diandian.controller;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.common.common.pojo.DdAddress;
import com.daldania.app.common.common.pojo.DdGoodsItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdStallOrder;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps the publishing, trade and address screen tests share. */
public final class TradeSteps {

    /** The next screen from starts of class cls (others it started before are passed over), waiting for it. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        // A one-slot array lets the lambda record the match, because a local variable it captures
        // must be effectively final.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Every check removes the next started intent from the shadow's queue, so starts of
            // other classes are dropped for good. Once one matches, found[0] stays set, and later
            // checks return true even with an empty queue.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        }, cls.getSimpleName() + " was not started");
        return found[0];
    }

    /** Starts the next screen from starts, of class cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent is passed on unchanged, so the new screen sees exactly the extras its caller
        // put in.
        return start(cls, started(from, cls));
    }

    /**
     * Starts a screen and shows it laid out before the server's answers to its first calls are let
     * in, as on a device, which draws its first frame long before a network answer comes (a pager
     * makes its pages only then).
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return shown(cls, intent).get();
    }

    /** As start, with the screen's controller, to leave it later. */
    public static <T extends Activity> ActivityController<T> shown(Class<T> cls, Intent intent) {
        // The builder only runs create, start and resume; visible() is left to the other overload,
        // which first attaches the window by hand.
        return shown(Robolectric.buildActivity(cls, intent).create().start().resume());
    }

    /** As shown, for a screen already resumed whose first answers are not let in yet. */
    public static <T extends Activity> ActivityController<T> shown(ActivityController<T> controller) {
        T screen = controller.get();
        // makeVisible adds Activity's mDecor to the window manager, so that field must hold the
        // window's decor view before it runs.
        ReflectionHelpers.setField(Activity.class, screen, "mDecor", screen.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "makeVisible");
        // After makeVisible the decor's parent is its view root; running doTraversal on it
        // measures and lays out the views now, instead of on a later frame.
        ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getParent(), "doTraversal");
        // visible() comes last, once the decor is already attached and laid out.
        return controller.visible();
    }

    /**
     * Taps view, which starts the list screen for a result, taps the row's item_view there and
     * hands the list's answer back to screen.
     */
    public static void pickFromList(Activity screen, int view, Class<? extends Activity> list, int row, int itemView) {
        // The tap must start the list for a result; if it does not, asked is null and the next
        // line fails.
        screen.findViewById(view).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(list.getName(), asked.intent.getComponent().getClassName());
        // setup() runs the list through create, start, resume and visible, so its rows are laid
        // out and can be tapped.
        Activity picker = Robolectric.buildActivity(list, asked.intent).setup().get();
        row(picker.findViewById(R.id.recyclerview), row).findViewById(itemView).performClick();
        // The row tap is expected to set a result and finish the list; its result code and intent
        // are read from the shadow only after that.
        assertTrue(picker.isFinishing());
        // receiveResult hands the list's code and intent to screen's onActivityResult, with the
        // request code matched from asked.intent.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The same for the type lists, whose rows are tapped on type_box. */
    public static void pickFromList(Activity screen, int view, Class<? extends Activity> list, int row) {
        // Type lists take the tap on type_box; the five-argument form serves lists with another
        // tappable view.
        pickFromList(screen, view, list, row, R.id.type_box);
    }

    /** The device's media as MediaStore lists them: one small picture file per row, in external storage's DCIM; returns their paths. */
    public static String[] mediaStore(Uri uri, String... names) {
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each file goes into DCIM under external storage, and the folder is made if missing.
            // A name given twice overwrites the earlier file.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + names[i]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Picture i is 8 wide and 8 + i tall, so for "a.jpg" and "b.jpg" the sizes are 8x8
                // and 8x9. The JPEG bytes therefore differ from file to file, and an upload can be
                // matched to its source by content.
                Bitmap.createBitmap(8, 8 + i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // read once here on the main thread, so native graphics are set up before the picker's image loads
            BitmapFactory.decodeFile(file.getAbsolutePath());
            paths[i] = file.getAbsolutePath();
        }
        // The paths are stored under the content address, and a later call with the same uri
        // replaces them.
        FakeMediaStore.media.put(uri, paths);
        // The provider is registered after the map is filled, so a picker querying during its own
        // setup already sees every row.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** MediaStore's provider on the device: lists the paths given for each content address. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so it is shared by whatever instance Robolectric creates; query looks entries up
         * by the exact uri.
         */
        static final Map<Uri, String[]> media = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the DATA column is offered, whatever projection is asked for. A uri with no
            // entry yields an empty cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : media.getOrDefault(uri, new String[0])) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state of its own to set
            // up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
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

    /** A new logged-in user who also holds the group-buying (KLM) token, as the app gets it on login. */
    public static DdTokenUser buyer(Activity caller, String nickname) {
        // The KLM token is fetched with the new user's own token and stored on the user before
        // logIn, so the logged-in user already carries it.
        DdTokenUser user = newUser(caller, nickname);
        user.setKlmToken(call(caller, (a, cb) -> YzServiceImpl.getInstance().autoKLM(a, user.getToken(), cb)).getData().toString());
        logIn(user);
        return user;
    }

    /** Saves an address of the user in Beijing's Chaoyang district. */
    public static void address(Activity caller, DdTokenUser user, String name, int isDefault) {
        DdAddress address = new DdAddress();
        address.setName(name);
        address.setTel("13800000000");
        address.setProvince("北京市");
        address.setCity("北京市辖区");
        address.setDistrict("朝阳区");
        // The same district code is passed to createStallOrder in order, so addresses and orders
        // agree.
        address.setDistrictCode(110105);
        address.setAddress(name + "的家");
        // Address type 1 matches the addressType extra the address list screens are opened with in
        // DdAddrTest.
        address.setAddressType(1);
        address.setIsDefault(isDefault);
        // Any status other than 200 fails the calling test at once, instead of letting it continue
        // without an address.
        assertEquals(200, (int) call(caller, (a, cb) -> YzServiceImpl.getInstance().saveAddress(a, user.getToken(), address, cb)).getStatus());
    }

    /** The stalls the server lists as on sale (status 1) or ended (status 2). */
    public static List<DdGoodsItem> stalls(Activity caller, int status) {
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getStallGoodsList(a, null, status, 1, 20, cb)).getData();
        // The grid's rows arrive as generic objects, so they are written to JSON and read back as
        // DdGoodsItem to get typed items.
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdGoodsItem.class);
    }

    /** Orders num of the stall for the user through the server, to the address given; returns the order id. */
    public static Long order(Activity caller, DdTokenUser user, DdGoodsItem stall, long num) {
        DdResult r = call(caller, (a, cb) -> YzServiceImpl.getInstance().createStallOrder(a, user.getToken(), stall.getStallId(), num,
                110105, "北京市朝阳区幸福路1号", "13800000000", "张三", "", cb));
        assertEquals(200, (int) r.getStatus());
        // The order id comes back as the answer's data and is parsed from its text; a non-numeric
        // value throws NumberFormatException.
        return Long.valueOf(r.getData().toString());
    }

    /** The user's orders as the server lists them, newest first. */
    public static List<DdStallOrder> orders(Activity caller, DdTokenUser user) {
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getMyStallOrderList(a, user.getToken(), null, null, null, 0, 0, 1, 20, cb)).getData();
        // Same JSON round trip as stalls, this time into DdStallOrder.
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdStallOrder.class);
    }

    /**
     * The found view is cast to TextView, so id must name a TextView or a subclass of it under in.
     */
    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static String text(Activity in, int id) {
        // Searches the window's whole decor view, so any view in the window can be found, not only
        // those inside the content layout.
        return text(in.getWindow().getDecorView(), id);
    }

    /**
     * No instances are made; every step is static.
     */
    private TradeSteps() {
    }
}
