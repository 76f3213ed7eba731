/*
 * Checks the app's push handling under Robolectric, starting each test from
 * FeedTestSupport.start() so the helpers share one caller activity and its application. Device
 * registration is checked by asking the server for the user's registerId over HTTP. Push
 * broadcasts are sent as the push action with a type extra, and the main looper is idled so the
 * receiver's work finishes before any assertion. Clicked pushes carry JSON custom content that
 * chooses which activity starts. Offline messages are checked through
 * OfflineMessageDispatcher.parseOfflineMessage and TUIUtils.startCall.
 */
package com.daldania.app.diandian.controller.msg;

import static com.daldania.app.diandian.FeedTestSupport.idleUntil;
import static com.daldania.app.diandian.FeedTestSupport.logIn;
import static com.daldania.app.diandian.FeedTestSupport.newUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.daldania.app.common.common.pojo.DdTokenUser;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.FeedTestSupport;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.tpns.NotificationService;
import com.daldania.app.diandian.common.util.DdThirdPushUtil;
import com.daldania.app.diandian.controller.item.DdItemActivity;
import com.daldania.app.diandian.union.im.bean.OfflineMessageBean;
import com.daldania.app.diandian.union.im.thirdpush.OPPOPushImpl;
import com.daldania.app.diandian.union.im.thirdpush.OfflineMessageDispatcher;
import com.daldania.app.diandian.union.im.thirdpush.ThirdPushTokenMgr;
import com.daldania.app.diandian.union.im.utils.TUIUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Push: device tokens reach the server, push broadcasts are stored and open what they name, offline messages. */
@RunWith(RobolectricTestRunner.class)
public class DdMessageReceiverTest {

    /**
     * Set before every test; its application receives the broadcasts and records the activities
     * that get started.
     */
    private Activity caller;
    private Application app;

    @Before
    public void setUp() {
        caller = FeedTestSupport.start();
        app = caller.getApplication();
    }

    /** The registerId the server holds for user, read straight from the stand-in. */
    private String registerIdOf(DdTokenUser user) {
        try {
            // Posts the user's token as a form body to the server URL from resources plus
            // "getMyCenterInfo", then reads data.registerId from the JSON reply.
            HttpURLConnection conn = (HttpURLConnection) new URL(caller.getString(R.string.dd_server_url) + "getMyCenterInfo").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                // The token is URL-encoded so that characters such as + or & cannot break the form
                // body.
                out.write(("token=" + URLEncoder.encode(user.getToken(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                // path() returns a missing node instead of null, so an absent "data" or
                // "registerId" falls through to isTextual() being false.
                JsonNode id = new ObjectMapper().readTree(in).path("data").path("registerId");
                // A missing or JSON-null id gives null here, and that null is what idleUntil keeps
                // polling on until the server holds a value.
                return id.isTextual() ? id.asText() : null;
            }
        } catch (Exception e) {
            // Any I/O or parse failure fails the test outright instead of reading as "no id yet".
            throw new AssertionError(e);
        }
    }

    private void push(String type, Intent extras) {
        // setPackage makes the broadcast explicit to the app's own package; the caller's extras
        // are merged after the type extra.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type).putExtras(extras);
        app.sendBroadcast(intent);
        // Idling runs the receiver and anything it posts to the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String customContent) {
        push(XGPushBaseReceiver.TYPE_CLICKED, new Intent().putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        // The extra second of looper time lets work posted with a delay of up to a second run
        // before nextStarted is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private Intent nextStarted() {
        // Each call consumes the oldest recorded start and returns null when there is none, which
        // the no-message-type test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registeringStoresTheDeviceTokenWithTheServer() {
        DdTokenUser user = newUser(caller, "推送用户");
        logIn(user);
        DdThirdPushUtil.registerPush(caller);
        // Registration finishes asynchronously, so the test polls until the server holds an id,
        // then compares it with the token kept under "token" in the "tpush" preferences.
        idleUntil(() -> registerIdOf(user) != null, "the token did not reach the server");
        String token = app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null);
        assertEquals(token, registerIdOf(user));
    }

    @Test
    public void oppoRegisterIdGoesToTheServerOnlyOnSuccess() {
        DdTokenUser user = newUser(caller, "OPPO用户");
        logIn(user);
        // Setting the manufacturer to OPPO makes prepareThirdPushToken take its OPPO branch.
        ShadowBuild.setManufacturer("OPPO");
        DdThirdPushUtil.prepareThirdPushToken(caller);
        idleUntil(() -> registerIdOf(user) != null, "the OPPO id did not reach the server");
        String id = ThirdPushTokenMgr.getInstance().getThirdPushToken();
        assertEquals(id, registerIdOf(user));

        // A failing registration (code -1, null id) must leave the stored third-party token
        // unchanged.
        new OPPOPushImpl().onRegister(-1, null);
        assertEquals(id, ThirdPushTokenMgr.getInstance().getThirdPushToken());
    }

    @Test
    public void shownNotificationIsStoredAndAnnounced() {
        push(XGPushBaseReceiver.TYPE_SHOWED, new Intent().putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 77L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新订单").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您有一笔新订单"));
        // The row is read straight from NotificationService's database; moveToLast picks the most
        // recently inserted row, which should be message 77.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(NotificationService.DB_NAME).getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT msg_id, title, content FROM notification", null)) {
            assertTrue(c.moveToLast());
            assertEquals(77L, c.getLong(0));
            assertEquals("新订单", c.getString(1));
            assertEquals("您有一笔新订单", c.getString(2));
        }
        // The second push is titled "localtest". The stream keeps only TEST_ACTION broadcasts and
        // maps each to its "step" extra (0 when absent), so across both pushes exactly steps 2
        // then 1 must have been sent.
        push(XGPushBaseReceiver.TYPE_SHOWED, new Intent().putExtra(XGPushBaseReceiver.EXTRA_TITLE, "localtest"));
        List<Integer> steps = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> DdMessageReceiver.TEST_ACTION.equals(i.getAction()))
                .map(i -> i.getIntExtra("step", 0)).collect(Collectors.toList());
        assertEquals(List.of(2, 1), steps);
        // The receiver must also have asked list views to refresh.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> DdMessageReceiver.UPDATE_LISTVIEW_ACTION.equals(i.getAction())));
    }

    @Test
    public void clickedNotificationOpensWhatItNames() {
        // Message type 48 opens the item page, mapping targetId 5 to stallId, additionalId 9 to
        // goodsId and fromUserid 3 to sellUserid.
        click("{\"messageType\":48,\"targetId\":5,\"additionalId\":9,\"fromUserid\":3}");
        Intent item = nextStarted();
        assertEquals(DdItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(9L, item.getLongExtra("goodsId", 0));
        assertEquals(5L, item.getLongExtra("stallId", 0));
        assertEquals(3L, item.getLongExtra("sellUserid", 0));

        // For type 132 the room must exist, so group 4321 is created as user 601 and the user
        // model is set to the same id before the click.
        V2TIMManager.getInstance().login("601", "sig", null);
        V2TIMManager.getInstance().createGroup("AVChatRoom", "4321", "房间", null);
        shadowOf(Looper.getMainLooper()).idle();
        UserModel me = new UserModel();
        me.userId = "601";
        UserModelManager.getInstance().setUserModel(me);
        click("{\"messageType\":132,\"targetId\":4321}");
        // The group lookup behind the click finishes on the main looper, so it is idled again
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent room = nextStarted();
        assertEquals(VoiceRoomAudienceActivity.class.getName(), room.getComponent().getClassName());
        // The room id is passed as an int even though targetId arrives in JSON.
        assertEquals(4321, room.getIntExtra(VoiceRoomAudienceActivity.VOICEROOM_ROOM_ID, 0));
    }

    /** A clicked push whose content has no message type opens nothing. */
    @Test
    public void clickedNotificationWithoutAMessageTypeOpensNothing() {
        click("{\"targetId\":5}");
        assertNull(nextStarted());
    }

    @Test
    public void unreadableOrGoneTargetsLeadToTheMessageCentre() {
        // The flag is cleared first so the later assertTrue proves that the click set it.
        DdApplication.instance().isToSysMsg = false;
        // Content that is not JSON falls back to the main screen with the system-message flag set.
        click("not json");
        assertEquals(DdMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(DdApplication.instance().isToSysMsg);

        DdApplication.instance().isToSysMsg = false;
        V2TIMManager.getInstance().login("602", "sig", null);
        // Group 98765 was never created, so this valid room push takes the same fallback.
        click("{\"messageType\":132,\"targetId\":98765}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DdMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(DdApplication.instance().isToSysMsg);
    }

    private static Intent offline(String ext) {
        return new Intent().putExtra("ext", ext);
    }

    @Test
    public void offlineCallIsParsedAndAnswered() {
        String call = "{\"call_type\":2,\"timeout\":30,\"invited_list\":[\"702\"]}";
        // Gson's toJson of a String yields a quoted, escaped JSON string, so "content" holds the
        // call JSON as text; version 1 with action 2 is what parses as REDIRECT_ACTION_CALL.
        String ext = "{\"entity\":{\"version\":1,\"action\":2,\"chatType\":1,\"sender\":\"701\",\"nickname\":\"来电者\","
                + "\"content\":" + new com.google.gson.Gson().toJson(call) + ",\"sendTime\":100}}";
        OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(offline(ext));
        assertEquals(OfflineMessageBean.REDIRECT_ACTION_CALL, bean.action);
        assertEquals("701", bean.sender);
        assertEquals(100L, bean.sendTime);

        // The call screen starts as CALLED, with sender 701 as sponsor and the invited list
        // ["702"] as userIDs.
        TUIUtils.startCall(bean.sender, bean.content);
        Intent screen = nextStarted();
        assertEquals(TRTCVideoCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(TUICalling.Role.CALLED, screen.getSerializableExtra("role"));
        assertEquals("701", screen.getStringExtra("sponsorID"));
        assertArrayEquals(new String[]{"702"}, screen.getStringArrayExtra("userIDs"));
    }

    @Test
    public void offlineMessagesOfOtherKindsAreIgnored() {
        // A null intent, no "ext" extra, malformed JSON, version 2 and action 3 all give null.
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(null));
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(new Intent()));
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(offline("{bad")));
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(offline("{\"entity\":{\"version\":2,\"action\":1}}")));
        assertNull(OfflineMessageDispatcher.parseOfflineMessage(offline("{\"entity\":{\"version\":1,\"action\":3}}")));
    }
}
