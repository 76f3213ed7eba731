/*
 * Robolectric tests of posting a notice. A logged-in author picks pictures or a video in pickers
 * backed by the fake MediaStore, fills title and text, picks a channel from the type list and
 * saves. The server's list of that author's notices is then checked. One test reads the uploaded
 * pictures back over the network as a second user, and one posts goods with a stall and then edits
 * the post. Another walks through every refusal toast and the picker's eight-picture cap. setUp
 * gives each test a fresh caller, author and media read permissions.
 */
package com.daldania.app.diandian.controller.add;

import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.controller.TradeSteps.buyer;
import static com.daldania.app.diandian.controller.TradeSteps.mediaStore;
import static com.daldania.app.diandian.controller.TradeSteps.next;
import static com.daldania.app.diandian.controller.TradeSteps.pickFromList;
import static com.daldania.app.diandian.controller.TradeSteps.started;
import static com.daldania.app.diandian.controller.TradeSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdNoticeItem;
import com.daldania.app.common.common.pojo.DdStallItem;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.ImgShowActivity;
import com.daldania.app.diandian.controller.detail.DdDetailActivity;
import com.daldania.app.diandian.controller.me.DdMeNoticeActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCPicturePickerActivity;
import com.daldania.app.diandian.union.ugsv.videochoose.TCVideoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Publishing a notice with pictures or a video from the pickers, and what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class DdAddNoticeTest {

    /**
     * The activity handed to server calls and newUser; the screens under test are built
     * separately.
     */
    private Activity caller;
    /**
     * The author whose notices myNotices lists; the goods test replaces it with a buyer that holds
     * a KLM token.
     */
    private DdTokenUser user;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        user = newUser(caller, "发布者");
        logIn(user);
        // Granted on the application, so every screen built later in the test already holds both
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private List<DdNoticeItem> myNotices() {
        // Notices are listed by user id rather than token, so the check keeps working after logIn
        // switches to another user. Row 0 is taken as the latest post.
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .noticeGetTopNoticeList(a, user.getUserid(), 0, 0, 0, 1, 20, cb)).getData();
        return JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdNoticeItem.class);
    }

    /**
     * The same two fields serve new posts and edits on the add screen.
     */
    private static void write(Activity add, String title, String text) {
        ((EditText) add.findViewById(R.id.noticeTitle)).setText(title);
        ((EditText) add.findViewById(R.id.noticeDes)).setText(text);
    }

    /** Saves and waits for the main screen, which the app opens on a new task after a post. */
    private static void publish(Activity add) {
        add.findViewById(R.id.toNoticeSave).performClick();
        // Waiting for the main screen proves the save went through; only after that is the toast
        // read.
        started(add, DdMainActivity.class);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishesPicturesFromThePickerOnAChannelAndAnotherUserLoadsThemFromTheServer() throws Exception {
        // Two files, a.jpg then b.jpg; picked keeps their paths in this order for the byte
        // comparison at the end.
        String[] picked = mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "b.jpg");
        TCPicturePickerActivity picker = Robolectric.buildActivity(TCPicturePickerActivity.class,
                new Intent().putExtra("PHOTO_TYPE", 1)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // Rows are tapped in order, so the selection order matches picked.
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        picker.findViewById(R.id.done).performClick();

        DdAddNoticeActivity add = next(picker, DdAddNoticeActivity.class);
        // Both pictures must reach the add screen's image list before anything else is filled.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.imagesRecycler)).getAdapter().getItemCount());
        write(add, "周末去爬山", "约上三五好友");
        // Row 0 of the channel list; the assertion below expects it to be saved as SMALL_TALK.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 0);
        publish(add);

        DdNoticeItem posted = myNotices().get(0);
        assertEquals("周末去爬山", posted.getTitle());
        assertEquals("约上三五好友", posted.getContent());
        assertEquals(TypeEnum.NoticeType.SMALL_TALK.getIndex(), (int) posted.getNoticeType());

        // A different user opens the detail, so the pictures shown must come from the server and
        // not from local state.
        logIn(newUser(caller, "看图的"));
        DdDetailActivity detail = Robolectric.buildActivity(DdDetailActivity.class, new Intent().putExtra("id", posted.getId())).setup().get();
        // Row 0 of the detail list holds the notice with its own inner picture list. Tapping its
        // first image starts the image viewer with every picture address.
        RecyclerView pictures = row(detail.findViewById(R.id.recyclerview), 0).findViewById(R.id.imagesRecycler);
        row(pictures, 0).findViewById(R.id.image).performClick();
        List<String> shown = started(detail, ImgShowActivity.class).getStringArrayListExtra("images");
        assertEquals(2, shown.size());
        for (int i = 0; i < 2; i++) {
            // Each address must begin with the upload base url from resources, which shows the
            // file was uploaded rather than kept as a local path.
            assertTrue(shown.get(i), shown.get(i).startsWith(caller.getString(R.string.cos_upload_url)));
            try (InputStream in = new URL(shown.get(i)).openStream()) {
                // Downloaded bytes must equal the local file in pick order, so shown[i] pairs with
                // picked[i].
                assertArrayEquals(Files.readAllBytes(Paths.get(picked[i])), in.readAllBytes());
            }
        }
    }

    @Test
    public void publishesAVideoChosenInTheVideoPickerWithItsFirstFrameAsCover() {
        // mediaStore writes JPEG bytes even under a .mp4 name; the cover comes from the frame
        // registered next.
        String video = mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4")[0];
        // A 72x128 bitmap is registered at time 0 for this path, so a MediaMetadataRetriever asked
        // for this file's first frame returns it.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        DdAddNoticeActivity add = Robolectric.buildActivity(DdAddNoticeActivity.class).setup().get();
        // to_editer opens the video picker; tapping a row there is expected to close the picker
        // and hand the video back.
        add.findViewById(R.id.to_editer).performClick();
        TCVideoPickerActivity picker = next(add, TCVideoPickerActivity.class);
        row(picker.findViewById(R.id.recyclerview), 0).performClick();
        // The video box appears only after the picker's answer is handled, so the test waits for
        // it before checking that the picker closed.
        idleUntil(() -> add.findViewById(R.id.videoLayout).getVisibility() == View.VISIBLE, "the video is not shown");
        assertTrue(picker.isFinishing());

        write(add, "一段视频", "看看");
        // Row 1 of the channel list, saved as GO_AND_PLAY according to the assertion below.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 1);
        publish(add);

        DdNoticeItem posted = myNotices().get(0);
        // Only the suffixes are checked, because the server chooses the stored names.
        assertTrue(posted.getVideos().get(0).endsWith(".mp4"));
        assertTrue(posted.getVideoCovers().get(0).endsWith(".jpg"));
        assertEquals(TypeEnum.NoticeType.GO_AND_PLAY.getIndex(), (int) posted.getNoticeType());
    }

    @Test
    public void publishesAGoodsNoticeWithAStallChosenFromTheItemList() {
        // The setUp author is replaced by a buyer whose KLM token is used to list items.
        user = buyer(caller, "带货的");
        // The item list is read straight from the server, to know which stall row 0 of the item
        // screen should show.
        EUDataGridResult grid = (EUDataGridResult) call(caller, (a, cb) -> YzServiceImpl.getInstance()
                .getKLMItemList(a, user.getKlmToken(), 1, 20, cb)).getData();
        DdStallItem first = JsonUtils.jsonToList(JsonUtils.objectToJson(grid.getRows()), DdStallItem.class).get(0);
        DdAddNoticeActivity add = Robolectric.buildActivity(DdAddNoticeActivity.class,
                new Intent().putExtra("IMAGES", "[\"/sdcard/DCIM/rice.jpg\"]")).setup().get();
        write(add, "好米", "新米上市");
        // Row 4 is the goods channel; it reveals add_item, which opens the item list.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 4);
        // Item rows take the tap on add_item_box rather than the default type_box.
        pickFromList(add, R.id.add_item, DdItemListActivity.class, 0, R.id.add_item_box);
        assertEquals(View.VISIBLE, add.findViewById(R.id.item_box).getVisibility());
        assertEquals(first.getGoodsTitle(), text(add, R.id.title));
        publish(add);

        DdNoticeItem posted = myNotices().get(0);
        assertEquals(TypeEnum.NoticeType.REM_GOODS.getIndex(), (int) posted.getNoticeType());
        // The saved notice must carry the chosen stall, matched by stall id.
        assertEquals(first.getStallId(), posted.getStallId());

        // my notices show its goods box, and editing it keeps the goods
        DdMeNoticeActivity notices = Robolectric.buildActivity(DdMeNoticeActivity.class).setup().get();
        View row = row(notices.findViewById(R.id.recyclerview), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.to_item).getVisibility());
        assertEquals(first.getGoodsTitle(), text(row, R.id.item_title));
        // to_up on a row opens the add screen again, filled with the stored notice, goods
        // included.
        row.findViewById(R.id.to_up).performClick();
        DdAddNoticeActivity edit = next(notices, DdAddNoticeActivity.class);
        assertEquals(first.getGoodsTitle(), text(edit, R.id.title));
        edit.findViewById(R.id.toNoticeSave).performClick();
        // An edit opens no new screen to wait for, so the toast itself is polled until the update
        // message appears.
        idleUntil(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()), "the edited notice is not saved");
    }

    @Test
    public void refusesAPostWithoutMediaChannelGoodsOrQuestionTypeAndAPickOfMoreThanEightPictures() {
        DdAddNoticeActivity bare = Robolectric.buildActivity(DdAddNoticeActivity.class).setup().get();
        write(bare, "标题", "内容");
        // With no IMAGES extra and no video, the media check fails first, even though title and
        // text are filled.
        bare.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请上传图片或者视频哦", ShadowToast.getTextOfLatestToast());

        DdAddNoticeActivity add = Robolectric.buildActivity(DdAddNoticeActivity.class,
                new Intent().putExtra("IMAGES", "[\"/sdcard/DCIM/a.jpg\"]")).setup().get();
        write(add, "标题", "内容");
        add.findViewById(R.id.toNoticeSave).performClick();
        // Once media is present, the missing channel is what gets reported.
        assertEquals("请选择发布频道", ShadowToast.getTextOfLatestToast());
        // Channel row 4 now needs a goods item, so the same save is refused for a different
        // reason.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 4);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_item).getVisibility());
        add.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请选择拼团宝贝", ShadowToast.getTextOfLatestToast());
        // Switching to row 3 drops the goods requirement and asks for a question type through
        // forum_box instead. This shows the refusal depends on the channel picked.
        pickFromList(add, R.id.notice_type, DdTypeListNoticeActivity.class, 3);
        assertEquals(View.VISIBLE, add.findViewById(R.id.forum_box).getVisibility());
        add.findViewById(R.id.toNoticeSave).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the server.
        assertTrue(myNotices().isEmpty());

        String[] nine = new String[9];
        for (int i = 0; i < 9; i++) nine[i] = i + ".jpg";
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nine);
        // With PHOTO_ACTION_ISDO_RESULT set, done returns the pictures as a result with code 30002
        // instead of starting the add screen.
        TCPicturePickerActivity picker = Robolectric.buildActivity(TCPicturePickerActivity.class, new Intent()
                .putExtra("PHOTO_TYPE", 1).putExtra("PHOTO_ACTION_ISDO_RESULT", true).putExtra("PHOTO_ACTION_CODE", 30002)).setup().get();
        // Done with nothing selected is refused.
        picker.findViewById(R.id.done).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // Nine taps on nine rows: the ninth is refused with the cap toast, so eight stay selected.
        for (int i = 0; i < 9; i++) row(grid, i).performClick();
        assertEquals("最多选择8张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.done).performClick();
        // The picker finishes only after its uploads, so this wait covers them.
        idleUntil(picker::isFinishing, "the pictures are not uploaded");
        assertEquals(30002, shadowOf(picker).getResultCode());
        // IMAGES is a JSON array of strings; eight entries confirm the ninth tap was not counted.
        assertEquals(8, JsonUtils.jsonToList(shadowOf(picker).getResultIntent().getStringExtra("IMAGES"), String.class).size());
    }
}
