/*
 * Robolectric tests for the me tab and the profile, content, settings, QR code, certification and
 * ad income screens it leads to. Before each test a host activity starts and a fresh user is
 * registered and logged in, so every screen opens for that user. Tests prepare data through
 * YzServiceImpl, then build screens, click views, accept dialogs with confirm and wait for rows,
 * toasts or started activities. count and awaitRows read the main list's size, while
 * openAsDeviceGrants and scanned play the part of the system permission dialog and of scanning a
 * code with the app's scanner. Results are checked against the service, UserHolder or
 * StorageUtils.
 */
package com.daldania.app.diandian.controller.me;

import static com.daldania.app.diandian.FeedTestSupport.awaitStarted;
import static com.daldania.app.diandian.FeedTestSupport.awaitToast;
import static com.daldania.app.diandian.FeedTestSupport.call;
import static com.daldania.app.diandian.FeedTestSupport.captcha;
import static com.daldania.app.diandian.FeedTestSupport.confirm;
import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.me;
import static com.daldania.app.diandian.FeedTestSupport.row;
import static com.daldania.app.diandian.FeedTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.pojo.DdIdentity;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.common.common.util.StorageUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdAccountUtil;
import com.daldania.app.diandian.controller.code.ScannerActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The me tab and the screens it opens: profile, my content, settings, QR codes, certification, ad income. */
@RunWith(RobolectricTestRunner.class)
public class DdMeTabTest {

    /**
     * Host activity used as the context for service calls; its Application holds the popups,
     * permissions and broadcasts the tests inspect.
     */
    private Activity caller;
    private DdTokenUser user;

    @Before
    public void loggedIn() {
        caller = FeedTestSupport.start();
        // The nickname is the text several tests then expect on screen.
        user = FeedTestSupport.newUser(caller, "我的昵称");
        FeedTestSupport.logIn(user);
    }

    /**
     * Needs the screen to have set an adapter on R.id.recyclerview, otherwise getAdapter returns
     * null and this throws.
     */
    private static int count(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        return list.getAdapter().getItemCount();
    }

    /**
     * Polls until the list shows exactly n rows, so a list that keeps more rows than expected
     * fails by timeout.
     */
    private static void awaitRows(Activity a, int n) {
        idleUntil(() -> count(a) == n, "expected " + n + " rows, have " + count(a));
    }

    @Test
    public void meTabShowsTheUserAndRolesOpensEntriesAndLogsOut() {
        DdTokenUser applicant = FeedTestSupport.newUser(caller, "申请人");
        // The new applicant invites the logged-in user to review a certification, which the test
        // expects to make the certification-task entry appear.
        call(caller, (a, cb) -> YzServiceImpl.getInstance().inviteCertification(a, applicant.getToken(), 1, user.getUserid(), cb));
        DdBaseActivity host = Robolectric.buildActivity(DdBaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after;
        // its data still arrives later, hence the waits.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DdMeCFragment()).commitNow();
        TextView nickname = host.findViewById(R.id.nickname);
        idleUntil(() -> "我的昵称".contentEquals(nickname.getText()), "nickname not shown");
        idleUntil(() -> host.findViewById(R.id.certification_task).getVisibility() == View.VISIBLE, "officer entry not shown");
        assertEquals("0", ((TextView) host.findViewById(R.id.fans_count)).getText().toString());

        host.findViewById(R.id.to_account).performClick();
        awaitStarted(host, DdMeAccountActivity.class);
        // Logging out asks for confirmation; only after confirm is the user cleared from
        // UserHolder.
        host.findViewById(R.id.dd_logout).performClick();
        confirm();
        idleUntil(() -> UserHolder.getInstance().getUser() == null, "not logged out");
    }

    @Test
    public void loggingOutInTheSettingsAlsoLogsOutOfTheChat() {
        String id = String.valueOf(user.getUserid());
        // Logs in to the chat SDK with the user id as text and the token; the callback result is
        // ignored and the login is awaited instead.
        DdAccountUtil.getInstance().imToLogin(caller, id, user.getToken(), ok -> { });
        idleUntil(() -> id.equals(V2TIMManager.getInstance().getLoginUser()), "not logged in to chat");
        Activity set = Robolectric.buildActivity(DdMeSetActivity.class).setup().get();
        set.findViewById(R.id.dd_logout).performClick();
        confirm();
        idleUntil(() -> UserHolder.getInstance().getUser() == null, "not logged out");
        // Settings logout must also end the chat session, leaving no chat login user.
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }

    /** Logging out in the settings closes the settings screen. */
    @Test
    public void loggingOutInTheSettingsClosesThem() {
        Activity set = Robolectric.buildActivity(DdMeSetActivity.class).setup().get();
        set.findViewById(R.id.dd_logout).performClick();
        confirm();
        idleUntil(() -> UserHolder.getInstance().getUser() == null, "not logged out");
        assertTrue("settings still open after logout", set.isFinishing());
    }

    @Test
    public void theGalleryAndTheCameraOpenOnceTheManifestsPermissionsAreGranted() throws Exception {
        // Entry wd1 leads to the gallery pick and wd0 to the camera; no toast at all may appear,
        // so neither path reports a refused permission.
        assertEquals(Intent.ACTION_PICK, openAsDeviceGrants(R.id.wd1).getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, openAsDeviceGrants(R.id.wd0).getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the head picture's entry; as a device does, grants only those asked permissions that the manifest declares. */
    private Intent openAsDeviceGrants(int entry) throws Exception {
        DdMeChangeHpActivity a = Robolectric.buildActivity(DdMeChangeHpActivity.class).setup().get();
        a.findViewById(R.id.hp).performClick();
        shadowOf(caller.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        List<String> declared = Arrays.asList(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Grants each asked permission only if the manifest declares it, then reports its real
        // state; asked for CAMERA and an undeclared permission, results become GRANTED then
        // DENIED, just as a device would answer.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (declared.contains(asked.requestedPermissions[i])) {
                shadowOf(caller.getApplication()).grantPermissions(asked.requestedPermissions[i]);
            }
            results[i] = a.checkSelfPermission(asked.requestedPermissions[i]);
        }
        // Delivers the answer as the system would, then returns the next activity the screen
        // starts, whatever its class.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return awaitStarted(a, null);
    }

    @Test
    public void loggedOutListsAskForLogin() {
        // With no user held, opening the praise list must send the login broadcast.
        UserHolder.getInstance().clear();
        Activity a = Robolectric.buildActivity(DdMePraiseActivity.class).setup().get();
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "DD_RECEIVER_LOGIN".equals(i.getAction())));
    }

    @Test
    public void nicknameIsChangedAndAnEmptyOneRefused() {
        Activity info = Robolectric.buildActivity(DdMeInfoMainActivity.class).setup().get();
        // The info screen loads the nickname asynchronously, so the button is tapped again until a
        // started intent carries it; each getNextStartedActivity consumes one intent.
        idleUntil(() -> {
            info.findViewById(R.id.change_nickname).performClick();
            Intent next = shadowOf(info.getApplication()).getNextStartedActivity();
            return next != null && "我的昵称".equals(next.getStringExtra("nicknameVal"));
        }, "nickname not handed to the edit screen");
        Activity a = Robolectric.buildActivity(DdMeNicknameActivity.class, new Intent().putExtra("nicknameVal", "我的昵称")).setup().get();
        // An empty nickname is refused with a toast; the new one must then be stored on the server
        // and in UserHolder.
        type(a, R.id.nickname, "");
        a.findViewById(R.id.to_save).performClick();
        awaitToast("请输入昵称");
        type(a, R.id.nickname, "新昵称");
        a.findViewById(R.id.to_save).performClick();
        awaitToast("修改成功");
        assertEquals("新昵称", me(caller, user).getNickname());
        assertEquals("新昵称", UserHolder.getInstance().getUser().getNickname());
    }

    @Test
    public void headPictureIsTakenCroppedUploadedAndSaved() throws Exception {
        // Permissions are granted up front so the camera starts without a dialog.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DdMeChangeHpActivity a = Robolectric.buildActivity(DdMeChangeHpActivity.class).setup().get();
        // Saving before any picture is chosen is refused.
        a.findViewById(R.id.to_save).performClick();
        awaitToast("请先上传头像");

        a.findViewById(R.id.hp).performClick();
        shadowOf(caller.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wd0).performClick();
        Intent camera = awaitStarted(a, null);
        // the camera writes its picture where EXTRA_OUTPUT points (a FileProvider path in the app's external files)
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the provider URI back to a file by dropping the /external_files/ prefix, e.g.
        // /external_files/a/b.jpg becomes a/b.jpg under getExternalFilesDir, then writes an 8×8
        // JPEG there as the shot.
        File photo = new File(a.getExternalFilesDir(null), shot.getPath().substring("/external_files/".length()));
        photo.getParentFile().mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // Returning RESULT_OK from the camera makes the screen start the crop.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = awaitStarted(a, null);
        // the crop app gets its output as a content URI that it may write, as a file URI may not leave the app
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // The output URI must also be in ClipData with the write grant flag, which is how the
        // write permission reaches the crop app.
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        File cropped = new File(a.getExternalFilesDir(null), output.getPath().substring("/external_files/".length()));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cropped));
        // The cropped file is written at its output path before the crop result is returned.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload runs in the background, so save is tapped repeatedly until the update toast
        // appears.
        idleUntil(() -> {
            a.findViewById(R.id.to_save).performClick();
            return "更新成功".equals(ShadowToast.getTextOfLatestToast());
        }, "picture not uploaded and saved: " + ShadowToast.getTextOfLatestToast());
        String url = me(caller, user).getHeadPortrait();
        // The stored head picture URL must end in .jpg, the format of the uploaded crop.
        assertTrue(url, url.endsWith(".jpg"));
    }

    @Test
    public void themeIsChosen() {
        Activity a = Robolectric.buildActivity(DdMeChangeThemeActivity.class).setup().get();
        // Tapping the first theme stores its background image URL under a per-user key and closes
        // the screen; StorageUtils returns the default "" only if the key was never written.
        row(a.findViewById(R.id.recyclerview), 0).findViewById(R.id.image).performClick();
        assertEquals("https://assets.example/common/tm01.jpg", StorageUtils.getInstance().get("DD_KEY_THEME_BG" + user.getUserid(), ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void myNoticesPraisesAndCommentsAreListedAndANoticeRemoved() {
        Long notice = FeedTestSupport.notice(caller, user, "我的动态", "内容", "", "");
        DdTokenUser other = FeedTestSupport.newUser(caller, "路人");
        // Another user praises and comments on the notice, so the user's praise and
        // received-comment lists each hold one row.
        call(caller, (c, cb) -> YzServiceImpl.getInstance().createNoticePraise(c, other.getToken(), notice, user.getUserid(), cb));
        call(caller, (c, cb) -> YzServiceImpl.getInstance().createNoticeComment(c, other.getToken(), notice, "好看", cb));
        awaitRows(Robolectric.buildActivity(DdMePraiseActivity.class).setup().get(), 1);
        Activity comments = Robolectric.buildActivity(DdMeReceivedCommentActivity.class).setup().get();
        awaitRows(comments, 1);
        assertEquals("好看", ((TextView) row(comments.findViewById(R.id.recyclerview), 0).findViewById(R.id.des)).getText().toString());

        Activity notices = Robolectric.buildActivity(DdMeNoticeActivity.class).setup().get();
        awaitRows(notices, 1);
        // Deleting asks for confirmation; after the toast the row must already be gone, with no
        // further wait.
        row(notices.findViewById(R.id.recyclerview), 0).findViewById(R.id.todel).performClick();
        confirm();
        awaitToast("删除成功");
        assertEquals(0, count(notices));
    }

    @Test
    public void myQuestionsAndReportsAreListedAndRemoved() {
        // One question and one report are made, then each list is checked in turn for one row and
        // emptied.
        call(caller, (c, cb) -> YzServiceImpl.getInstance().createQuestion(c, user.getToken(), "问题", "内容", "", "", "", "", "", 1, cb));
        call(caller, (c, cb) -> YzServiceImpl.getInstance().createReport(c, user.getToken(), 1, "举报", "内容", "", null, null, cb));
        for (Class<? extends Activity> screen : new Class[]{DdMeQaListActivity.class, DdMeReportListActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            awaitRows(a, 1);
            View r = row(a.findViewById(R.id.recyclerview), 0);
            // Only a question row has an edit button; it reopens the same add screen used to
            // publish a question.
            if (screen == DdMeQaListActivity.class) {
                assertEquals("编辑", ((TextView) r.findViewById(R.id.to_up)).getText().toString());
                r.findViewById(R.id.to_up).performClick();
                awaitStarted(a, com.daldania.app.diandian.controller.add.DdAddNoticeActivity.class);
            }
            // The delete button has a different id on each list.
            r.findViewById(screen == DdMeQaListActivity.class ? R.id.todel : R.id.del).performClick();
            confirm();
            awaitToast("删除成功");
            awaitRows(a, 0);
        }
    }

    @Test
    public void settingsAboutContactAndDistrictCode() {
        Activity set = Robolectric.buildActivity(DdMeSetActivity.class).setup().get();
        idleUntil(() -> "我的昵称".contentEquals(((TextView) set.findViewById(R.id.nickname)).getText()), "nickname not shown");
        set.findViewById(R.id.to_my_code).performClick();
        // A user not bound to a platform gets a toast instead of a personal code.
        awaitToast("您当前还未绑定平台！");

        Activity about = Robolectric.buildActivity(DdAboutActivity.class).setup().get();
        assertEquals("当前版本 1.0.0", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        about.findViewById(R.id.check_version).performClick();
        awaitToast("当前已是最新版本");

        Activity contact = Robolectric.buildActivity(DdMeContactActivity.class).setup().get();
        // Calling needs confirmation; the dial intent then carries the service number as a tel
        // URI.
        contact.findViewById(R.id.to_call).performClick();
        confirm();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals("tel:400-000-0000", dial.getDataString());

        Activity district = Robolectric.buildActivity(DdMeDistrictCodeActivity.class).setup().get();
        district.findViewById(R.id.to_save).performClick();
        awaitToast("请选择所在地区");
        // Plays the address picker's result as the DD_RECEIVER_ADDR_PCD broadcast with codes and
        // names for province, city and district; the label joins the three names with no
        // separator, and the district code 110101 is what the service stores.
        district.sendBroadcast(new Intent("DD_RECEIVER_ADDR_PCD").putExtra("provinceCode", 11).putExtra("province", "北京")
                .putExtra("cityCode", 1101).putExtra("city", "北京市").putExtra("districtCode", 110101).putExtra("district", "东城区"));
        idleUntil(() -> "北京北京市东城区".contentEquals(((TextView) district.findViewById(R.id.district_code)).getText()), "district not shown");
        district.findViewById(R.id.to_save).performClick();
        awaitToast("操作成功");
        DdResult code = call(caller, (c, cb) -> YzServiceImpl.getInstance().getMyDistrictCode(c, user.getToken(), cb));
        assertEquals("110101", String.valueOf(code.getData()));
    }

    @Test
    public void permissionsAreAskedForAndTheScreenCloses() {
        Activity a = Robolectric.buildActivity(DdMePermissionActivity.class).setup().get();
        // The screen opens a dialog as it starts; accepting it requests the camera permission
        // first.
        confirm();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Answering that request with CAMERA granted closes the screen.
        a.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.isFinishing());
    }

    /** What the app's scanner opens for the QR code an image view shows, saved and chosen as a picture. */
    private static String scanned(ImageView code) throws Exception {
        File png = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The scanner is started through its own static starter from a plain activity, then built
        // from the intent that starter sent.
        ScannerActivity.startActivity(from);
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        scanner.findViewById(R.id.to_album).performClick();
        // Choosing from the album is answered with the PNG as a file URI; the scanner decodes it
        // and starts what the code points to.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // peekNextStartedActivity waits without consuming, so the following getNextStartedActivity
        // still returns the opened address.
        idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null, "the code was not read");
        return shadowOf(scanner).getNextStartedActivity().getDataString();
    }

    @Test
    public void myCodeAndGroupCodeScanToTheirAddresses() throws Exception {
        Activity mine = Robolectric.buildActivity(DdMeCodeActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // Both addresses carry the user's id as ddRemid; in the group address the parameters are
        // form-encoded, so the space in g 1 becomes + and the preset is percent-encoded.
        assertEquals("https://sso.portal.example/main/ddpage?ddRemid=" + user.getUserid(), scanned(mine.findViewById(R.id.code)));
        Activity group = Robolectric.buildActivity(DdMeGroupCodeActivity.class,
                new Intent().putExtra("roomId", "g 1").putExtra("preset", "群")).setup().get();
        assertEquals("https://mobile.qrhost.example/ddRoom?roomId=g+1&roomType=3&ddRemid=" + user.getUserid() + "&preset=%E7%BE%A4",
                scanned(group.findViewById(R.id.code)));
    }

    @Test
    public void referralsAreListed() {
        String tel = FeedTestSupport.newTel();
        // Registers a new phone number with the logged-in user's id as referrer, which adds one
        // row to the user's referral list.
        String code = captcha(tel, () -> call(caller, (c, cb) -> YzServiceImpl.getInstance().getCaptcha(c, tel, 1, cb)));
        call(caller, (c, cb) -> YzServiceImpl.getInstance().regByTelPassword(c, tel, code, "pw", user.getUserid(), cb));
        awaitRows(Robolectric.buildActivity(DdMeReferralActivity.class).setup().get(), 1);
    }

    @Test
    public void certificationIsFilledInSentAndReviewedByTheOfficer() {
        Activity mine = Robolectric.buildActivity(DdMeCertificationActivity.class).setup().get();
        TextView identity = mine.findViewById(R.id.identity);
        // The identity entry shows its state once the flags load; tapping it opens the identity
        // form.
        idleUntil(() -> "身份认证（未认证）".contentEquals(identity.getText()), "flags not shown");
        identity.performClick();
        Intent doIntent = awaitStarted(mine, DdMeCertificationDoActivity.class);
        Activity form = Robolectric.buildActivity(DdMeCertificationDoActivity.class, doIntent).setup().get();
        type(form, R.id.full_name, "张三");
        type(form, R.id.age, "30");
        form.findViewById(R.id.to_save).performClick();
        confirm();
        // Submitting the form asks to choose an officer, then the invite screen lists the officer
        // in row 0.
        awaitToast("提交成功,请选择认证官认证");
        Activity invite = Robolectric.buildActivity(DdMeInviteActivity.class, awaitStarted(form, DdMeInviteActivity.class)).setup().get();
        View officerRow = row(invite.findViewById(R.id.recyclerview), 0);
        assertEquals("认证官老周", ((TextView) officerRow.findViewById(R.id.nickname)).getText().toString());
        officerRow.findViewById(R.id.to_invite).performClick();
        confirm();
        awaitToast("操作成功，进入认证审核状态");

        // the officer, an account the operators made, logs in with its phone number
        String code = captcha("13912300001", () -> call(caller, (c, cb) -> YzServiceImpl.getInstance().getCaptcha(c, "13912300001", 1, cb)));
        DdTokenUser officer = new DdTokenUser();
        officer.setToken(call(caller, (c, cb) -> YzServiceImpl.getInstance().loginByTelCaptcha(c, "13912300001", code, cb)).getData().toString());
        FeedTestSupport.logIn(officer);
        Activity tasks = Robolectric.buildActivity(DdMeCertificationTaskActivity.class).setup().get();
        // The officer sees the one task the invitation created and opens its detail, which shows
        // the name sent in the form, then approves it.
        awaitRows(tasks, 1);
        row(tasks.findViewById(R.id.recyclerview), 0).findViewById(R.id.box).performClick();
        Activity detail = Robolectric.buildActivity(DdMeCertificationTaskDetailActivity.class,
                awaitStarted(tasks, DdMeCertificationTaskDetailActivity.class)).setup().get();
        idleUntil(() -> "张三".contentEquals(((TextView) detail.findViewById(R.id.full_name)).getText()), "detail not shown");
        detail.findViewById(R.id.agree).performClick();
        confirm();
        awaitToast("操作成功");
    }

    /** Saving the loaded identity again with only the age changed keeps its star sign. */
    @Test
    public void resavingTheIdentityKeepsItsStarSign() {
        Intent identity = new Intent().putExtra("certificationType", 1);
        Activity form = Robolectric.buildActivity(DdMeCertificationDoActivity.class, identity).setup().get();
        type(form, R.id.full_name, "李四");
        // Opening the star-sign popup and pressing enter accepts the picker's default, which the
        // service stores as "0".
        form.findViewById(R.id.star_sign).performClick();
        shadowOf(caller.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_enter).performClick();
        form.findViewById(R.id.to_save).performClick();
        confirm();
        awaitToast("提交成功,请选择认证官认证");
        String sign = ((DdIdentity) call(caller, (c, cb) -> YzServiceImpl.getInstance().getMyIdentity(c, user.getToken(), cb)).getData()).getStarSign();

        // Reopening the form with the same extras loads the saved identity; saving again is an
        // update, with its own toast.
        Activity again = Robolectric.buildActivity(DdMeCertificationDoActivity.class, identity).setup().get();
        idleUntil(() -> "李四".contentEquals(((TextView) again.findViewById(R.id.full_name)).getText()), "identity not loaded");
        type(again, R.id.age, "31");
        again.findViewById(R.id.to_save).performClick();
        confirm();
        awaitToast("更新成功，审核中");
        DdIdentity saved = (DdIdentity) call(caller, (c, cb) -> YzServiceImpl.getInstance().getMyIdentity(c, user.getToken(), cb)).getData();
        assertEquals("31", saved.getAge());
        assertEquals("0", sign);
        assertEquals(sign, saved.getStarSign());
    }

    @Test
    public void adIncomeIsListedByDayAndByMonth() {
        // One recorded ad show yields one income row.
        call(caller, (c, cb) -> YzServiceImpl.getInstance().createAdShow(c, user.getToken(), 1, 1, cb));
        Activity a = Robolectric.buildActivity(DdMeAdMainActivity.class).setup().get();
        awaitRows(a, 1);
        String day = ((TextView) row(a.findViewById(R.id.recyclerview), 0).findViewById(R.id.ad_date)).getText().toString();
        // Day rows show a 10-character date and month rows a 7-character one, so the lengths tell
        // the two views apart after tapping to_month.
        assertEquals(10, day.length());
        a.findViewById(R.id.to_month).performClick();
        idleUntil(() -> count(a) == 1 && ((TextView) row(a.findViewById(R.id.recyclerview), 0).findViewById(R.id.ad_date)).getText().length() == 7,
                "month rows not shown");
    }
}
