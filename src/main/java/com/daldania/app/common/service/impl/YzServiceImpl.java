/*
 * Turns each typed service call into a flat array of name and value pairs, sends it from a shared
 * background pool, and hands a DdResult back through the caller's callback. A public method picks
 * send for one object or raw data, or page for a grid of rows. request then resolves the base URL
 * and adds the stored login token on the calling thread. A pool thread builds the body with form,
 * reads the reply with read and converts it with parse. One instance, one ObjectMapper and one
 * executor serve every call, so requests run concurrently and may finish in any order. Callers
 * need no setup beyond getInstance, and every callback runs on the main thread.
 */
package com.daldania.app.common.service.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daldania.app.common.common.pojo.*;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.YzService;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends every YzService call to the server named by the dd_server_url string: one form-encoded
 * POST to base URL + method name, carrying each argument under its declared name (pojo arguments
 * as JSON, a Bitmap as base64 PNG, nulls left out). The {status, msg, data} answer is read with
 * DdResult.formatToPojo into the type the callers cast getData() to, and the callback runs on the
 * activity's UI thread. No answer, or an HTTP status other than 200, goes to cb.failed.
 */
public class YzServiceImpl implements YzService {

    /**
     * The only instance, built when the class loads. It has no instance fields, so sharing it
     * across threads shares only the static mapper and pool.
     */
    private static final YzServiceImpl INSTANCE = new YzServiceImpl();

    /**
     * One mapper works in both directions: form serialises pojo arguments with it, and parse uses
     * it to build the generic grid type and convert page data. Jackson mappers can be used from
     * many threads once configured, which matters because many pool threads use this one at once.
     * Nothing here configures it, so Jackson's defaults apply, including failing on unknown
     * properties during conversion.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
     * requests have no cap: twenty calls issued together can run on twenty threads. Each thread is
     * marked daemon, so the pool alone never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        // Every pool thread gets the same name, so in a thread dump all requests appear as
        // YzService, whichever method they serve.
        Thread t = new Thread(r, "YzService");
        t.setDaemon(true);
        return t;
    });

    /**
     * Private, so INSTANCE stays the only object of this class.
     */
    private YzServiceImpl() {
    }

    /**
     * Returns the instance created at class loading, so no locking or lazy check is needed.
     */
    public static YzServiceImpl getInstance() {
        return INSTANCE;
    }

    /** A call whose data is a pojo of type, or left as read (text, number, map) when type is null. */
    private void send(Activity activity, String method, Class<?> type, DdResult.Callback cb, Object... params) {
        // A null rowType makes parse pass the whole body to DdResult.formatToPojo with type and
        // skip the grid conversion.
        request(activity, method, type, null, cb, params);
    }

    /** A paged call whose data is an EUDataGridResult with rows of rowType. */
    private void page(Activity activity, String method, Class<?> rowType, DdResult.Callback cb, Object... params) {
        // EUDataGridResult is always the outer class here, and rowType drives only the second
        // conversion in parse. A call with no paging arguments still comes through here when its
        // answer is a grid, as getGiftList does.
        request(activity, method, EUDataGridResult.class, rowType, cb, params);
    }

    /**
     * send and page both end here, and so does getNoticeListById, which names its own grid class.
     * The work is split across two threads. The context, base URL and token are resolved on the
     * caller's thread before anything is queued. The connection, body, parsing and the choice of
     * callback happen on a pool thread. The callback is then posted back, so cb never runs inside
     * this call, even when the network is unreachable.
     */
    private void request(final Activity activity, final String method, final Class<?> type, final Class<?> rowType,
                         final DdResult.Callback cb, final Object... params) {
        // A null activity falls back to the application context, which is needed only to read the
        // string resource; getCOSTmpSign passes null this way and still finds the server URL.
        final Context context = activity != null ? activity : DdApplication.instance();
        // Read once per call on the caller's thread. The method name is appended with no
        // separator, so any slash between base and method has to come from the resource value
        // itself.
        final String baseUrl = context.getString(R.string.dd_server_url);
        // Resolved before queuing, so the token sent is the one stored at call time; a change to
        // the stored user while the request waits in the pool does not alter the body.
        final Object[] sent = withToken(params);
        EXECUTOR.execute(() -> {
            DdResult result;
            // ok stays false unless the 200 branch finishes parse. Any exception, including one
            // thrown while parsing, therefore ends in cb.failed.
            boolean ok = false;
            try {
                // openConnection does no network work yet; the socket is opened when the output
                // stream is requested below.
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + method).openConnection();
                // Allows ten seconds to connect and thirty seconds between reads. A server that
                // accepts the connection and then stalls causes a timeout after about 30 s, which
                // the catch below turns into a failed result with code -1.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                // setDoOutput is what allows getOutputStream below; without it the body write
                // throws and every call fails.
                conn.setDoOutput(true);
                // The charset declared here matches the UTF-8 bytes written below and the UTF-8
                // used by URLEncoder in form, so non-ASCII text such as Chinese names keeps its
                // characters in both layers.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // try-with-resources closes the stream after the write, which completes the
                // request body before the status is asked for.
                try (OutputStream out = conn.getOutputStream()) {
                    // form runs on the pool thread, so Bitmap compression and JSON serialisation
                    // of large arguments stay off the main thread.
                    out.write(form(sent).getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode blocks until the status line arrives, so this is usually where
                // the read timeout fires.
                int code = conn.getResponseCode();
                // Only 200 counts as success. A 201, a 204 or a redirect the connection does not
                // follow all take the failed path, with the HTTP code as the result code.
                if (code != HttpURLConnection.HTTP_OK) {
                    // The failed result carries the real status and the server's reason phrase
                    // after a fixed prefix, for example 502 with its message. The body is never
                    // read in this branch.
                    result = DdResult.build(code, "服务器错误 HTTP " + code + " " + conn.getResponseMessage());
                } else {
                    String body;
                    // The body is read only on 200 and is decoded as UTF-8 whatever charset the
                    // server declares.
                    try (InputStream in = conn.getInputStream()) {
                        body = read(in);
                    }
                    // Reaching ok = true means the transport and parsing worked. The status field
                    // inside the answer is not checked here, so a server-side error returned with
                    // HTTP 200 still arrives at cb.success, and callers must check it.
                    result = parse(body, type, rowType);
                    ok = true;
                }
                conn.disconnect();
            } catch (Exception e) {
                result = DdResult.build(-1, "无法连接服务器: " + e);
            }
            // result and ok are assigned in several branches, so they are not effectively final;
            // copying them lets the lambda below capture them.
            final DdResult answer = result;
            final boolean success = ok;
            // success and failed exclude each other, and each request posts exactly one of them.
            Runnable callback = () -> {
                if (success) cb.success(answer);
                else cb.failed(answer);
            };
            // With an activity, runOnUiThread queues the callback on the main thread, because this
            // code runs on a pool thread. Without one, a new main-looper Handler does the same. In
            // both cases the callback runs even if the activity has finished meanwhile, so
            // callbacks that touch views must check the activity's state.
            if (activity != null) activity.runOnUiThread(callback);
            else new Handler(Looper.getMainLooper()).post(callback);
        });
    }

    /**
     * Works in two modes. Without a rowType, the body goes straight to DdResult.formatToPojo with
     * type. With a rowType, the body is first read with type null and the data is then converted
     * to the grid type. For example, page with DdReply builds EUDataGridResult<DdReply>, and
     * convertValue turns the parsed data into that object, so getData() returns a grid whose rows
     * are DdReply.
     */
    private static DdResult parse(String body, Class<?> type, Class<?> rowType) {
        if (rowType == null) {
            return DdResult.formatToPojo(body, type);
        }
        // Rows are read into rowType, so EUDataGridResult<T>.getRows() holds T, not maps.
        DdResult result = DdResult.formatToPojo(body, null);
        // A null result or null data is returned untouched. An answer whose data is missing
        // reaches the callback without conversion.
        if (result != null && result.getData() != null) {
            // A grid class with exactly one type parameter gets rowType as its argument. A class
            // with none is used as it is and rowType is ignored, so its rows come out as that
            // class declares them. The EUDataGridPageResult used by getNoticeListById takes
            // whichever branch its declaration matches.
            JavaType grid = type.getTypeParameters().length == 1
                    ? MAPPER.getTypeFactory().constructParametricType(type, rowType)
                    : MAPPER.getTypeFactory().constructType(type);
            // convertValue throws IllegalArgumentException when a value does not fit its field,
            // such as text where a number is declared. With Jackson's defaults, an unknown
            // property in a row fails as well. The exception escapes parse and ends in the -1
            // failure in request.
            result.setData(MAPPER.convertValue(result.getData(), grid));
        }
        return result;
    }

    /** params with the logged-in user's token added when the call carries none, so the server knows who views. */
    private static Object[] withToken(Object[] params) {
        // Only even positions, which hold the names, are checked. A caller that names its own
        // token keeps it even when its value is null. form then drops that pair, so no token is
        // sent: getMyRole(a, null, cb) produces an empty body.
        for (int i = 0; i < params.length; i += 2) if ("token".equals(params[i])) return params;
        // With no stored user the params go out unchanged, so getPlatformList before any login
        // sends an empty body.
        DdTokenUser user = UserHolder.getInstance().getUser();
        if (user == null) return params;
        // A copy two slots longer leaves the caller's varargs array untouched: [userId, 7] becomes
        // [userId, 7, token, value]. A null token on the stored user is dropped later by form.
        Object[] all = Arrays.copyOf(params, params.length + 2);
        all[params.length] = "token";
        all[params.length + 1] = user.getToken();
        return all;
    }

    /**
     * Builds name=value pairs in argument order, joined with &. Only values are URL-encoded, so
     * names must already be form-safe; every name passed in this class is a plain identifier.
     * params must alternate name and value, and an odd count throws on the last name. For example,
     * token abc, pageNo 1 and status null give token=abc&pageNo=1.
     */
    private static String form(Object... params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            Object value = params[i + 1];
            // A null drops the whole pair, so the server sees the parameter as absent rather than
            // empty. Integer filters such as status are optional this way, while int arguments are
            // always sent, even 0.
            if (value == null) continue;
            String text;
            // Checked first, because a Bitmap is neither text nor a number and would otherwise go
            // to Jackson.
            if (value instanceof Bitmap) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
                // PNG is lossless, so the quality value 100 has no effect, and NO_WRAP keeps the
                // base64 on one line. Base64 makes the data about 4/3 of its PNG size, and
                // URLEncoder then turns each +, / and = into a three-character escape.
                text = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                // Text, numbers and booleans go out as their toString, so a Long id 42 becomes 42
                // and true becomes true, with no JSON quotes.
                text = value.toString();
            } else {
                // Any other value, such as DdProfessional or DdAddress, becomes JSON text that the
                // server receives as a single form value. A String would be quoted here, which is
                // why CharSequence is handled above.
                text = MAPPER.writeValueAsString(value);
            }
            // The separator goes before every pair except the first one written, so nulls dropped
            // at the start leave no leading &.
            if (sb.length() > 0) sb.append('&');
            // URLEncoder turns spaces into + and writes non-ASCII characters as UTF-8 percent
            // escapes, which matches the declared content type.
            sb.append(params[i]).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then decodes all the bytes at once,
     * so a multibyte character split across two chunks still decodes correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * parentCode is an Integer. When it is null only type is sent, plus a stored token, and the
     * answer is read as a grid of DdPcd rows.
     */
    @Override
    public void getPcdList(final Activity activity, int type, Integer parentCode, final DdResult.Callback cb) {
        page(activity, "getPcdList", DdPcd.class, cb, "type", type, "parentCode", parentCode);
    }

    /**
     * A grid of DdStallItem. A null goodsId drops that pair, while type, pageNo and pageSize are
     * always sent. No token is named, so withToken appends the stored one when a user is logged
     * in.
     */
    @Override
    public void getSameGoodsStallList(final Activity activity, Long goodsId, int type, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getSameGoodsStallList", DdStallItem.class, cb, "goodsId", goodsId, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Every media field goes as a plain string in the order given, and any null among them is left
     * out. No type is named, so the data stays as read.
     */
    @Override
    public void noticeCreateNotice(final Activity activity, String token, String title, String content, String images, String audios, String videos, String videoCovers, String noticeType, String visibleType, String stallId, String videoCoverSizes, final DdResult.Callback cb) {
        send(activity, "noticeCreateNotice", null, cb, "token", token, "title", title, "content", content, "images", images, "audios", audios, "videos", videos,
                "videoCovers", videoCovers, "noticeType", noticeType, "visibleType", visibleType, "stallId", stallId, "videoCoverSizes", videoCoverSizes);
    }

    /**
     * Takes no token parameter, so a logged-in user's stored token is appended; anonymous callers
     * send only the filters and paging.
     */
    @Override
    public void noticeGetTopNoticeList(final Activity activity, Long userId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "noticeGetTopNoticeList", DdNoticeItem.class, cb, "userId", userId, "category", category, "type", type, "sort", sort, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Unlike most create calls, the answer is read into DdReply, so getData() holds the created
     * reply object.
     */
    @Override
    public void createNoticeCommentReply(final Activity activity, String token, Long commentId, String content, final DdResult.Callback cb) {
        send(activity, "createNoticeCommentReply", DdReply.class, cb, "token", token, "commentId", commentId, "content", content);
    }

    @Override
    public void getNoticeCommentReplyList(final Activity activity, Long commentId, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Rows are DdReply, the same class createNoticeCommentReply returns for a single reply.
        page(activity, "getNoticeCommentReplyList", DdReply.class, cb, "commentId", commentId, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void removeNoticeCommentReply(final Activity activity, String token, Long replyId, final DdResult.Callback cb) {
        send(activity, "removeNoticeCommentReply", null, cb, "token", token, "replyId", replyId);
    }

    /**
     * The data stays as read. An explicit token, even an empty one, keeps withToken from adding
     * the stored token.
     */
    @Override
    public void changeNickname(final Activity activity, String token, String nickname, final DdResult.Callback cb) {
        send(activity, "changeNickname", null, cb, "token", token, "nickname", nickname);
    }

    /**
     * The DdProfessional argument goes as one JSON value under professional, produced by the
     * mapper in form. The other change and create methods with pojo arguments follow the same
     * pattern.
     */
    @Override
    public void changeProfessional(final Activity activity, String token, DdProfessional professional, final DdResult.Callback cb) {
        send(activity, "changeProfessional", null, cb, "token", token, "professional", professional);
    }

    @Override
    public void changeDiploma(final Activity activity, String token, DdDiploma diploma, final DdResult.Callback cb) {
        send(activity, "changeDiploma", null, cb, "token", token, "diploma", diploma);
    }

    /**
     * Both the old and new numbers and their captchas go in one request. Any null among them is
     * dropped rather than sent empty.
     */
    @Override
    public void changeUserTel(final Activity activity, String token, String tel, String captcha, String newTel, String newCaptcha, final DdResult.Callback cb) {
        send(activity, "changeUserTel", null, cb, "token", token, "tel", tel, "captcha", captcha, "newTel", newTel, "newCaptcha", newCaptcha);
    }

    @Override
    public void changeProperty(final Activity activity, String token, DdProperty property, final DdResult.Callback cb) {
        send(activity, "changeProperty", null, cb, "token", token, "property", property);
    }

    @Override
    public void changeIncome(final Activity activity, String token, DdIncome income, final DdResult.Callback cb) {
        send(activity, "changeIncome", null, cb, "token", token, "income", income);
    }

    @Override
    public void changeIdentity(final Activity activity, String token, DdIdentity identity, final DdResult.Callback cb) {
        send(activity, "changeIdentity", null, cb, "token", token, "identity", identity);
    }

    @Override
    public void changeJob(final Activity activity, String token, DdJob job, final DdResult.Callback cb) {
        send(activity, "changeJob", null, cb, "token", token, "job", job);
    }

    @Override
    public void getMyNoticeCommentList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Rows are DdReceivedComment. The caller's token decides whose comments come back, because
        // withToken leaves an explicit token in place.
        page(activity, "getMyNoticeCommentList", DdReceivedComment.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void removeNoticeComment(final Activity activity, String token, Long commentId, final DdResult.Callback cb) {
        send(activity, "removeNoticeComment", null, cb, "token", token, "commentId", commentId);
    }

    /**
     * Sends seven int filters and paging values, which are always present, so 0 is sent as 0 and
     * never read as absent.
     */
    @Override
    public void getMyNoticeList(final Activity activity, String token, int type, int status, int sort, int category, int scope, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyNoticeList", DdNoticeItem.class, cb, "token", token, "type", type, "status", status, "sort", sort, "category", category, "scope", scope, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getUserNoticeList(final Activity activity, Long userId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getUserNoticeList", DdNoticeItem.class, cb, "userId", userId, "category", category, "type", type, "sort", sort, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Paging here uses Integer rather than int, so a null pageNo or pageSize is left out of the
     * body entirely.
     */
    @Override
    public void getReceivedListByTargetId(final Activity activity, Long targetId, String orderByField, String orderBy, Integer pageNo, Integer pageSize, DdResult.Callback cb) {
        page(activity, "getReceivedListByTargetId", DdReceivedGift.class, cb, "targetId", targetId, "orderByField", orderByField, "orderBy", orderBy, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Rows are DdGiftList. startTime and endTime pass through as strings with no format check, and
     * a null bound is omitted.
     */
    @Override
    public void getMyReceivedList(final Activity activity, String token, Integer type, String startTime, String endTime, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyReceivedList", DdGiftList.class, cb, "token", token, "type", type, "startTime", startTime, "endTime", endTime, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyReceivedListByTargetId(final Activity activity, String token, Long targetId, String orderByField, String orderBy, Integer pageNo, Integer pageSize, DdResult.Callback cb) {
        page(activity, "getMyReceivedListByTargetId", DdReceivedGift.class, cb, "token", token, "targetId", targetId, "orderByField", orderByField, "orderBy", orderBy, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyReceivedMonthlyList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Monthly totals read as DdGiftMonth rows. getMyGiftSettlementMonthlyList and
        // getMyRewardMonthlyList use the same row class.
        page(activity, "getMyReceivedMonthlyList", DdGiftMonth.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Returns one DdUserCenterInfo rather than a grid, so send is used instead of page.
     */
    @Override
    public void getMyCenterInfo(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyCenterInfo", DdUserCenterInfo.class, cb, "token", token);
    }

    @Override
    public void getUserCenterInfo(final Activity activity, String token, Long userId, final DdResult.Callback cb) {
        // Reads into the same DdUserCenterInfo as getMyCenterInfo, adding the target userId to the
        // caller's token.
        send(activity, "getUserCenterInfo", DdUserCenterInfo.class, cb, "token", token, "userId", userId);
    }

    @Override
    public void openChatroom(final Activity activity, String token, final DdResult.Callback cb) {
        // No answer type, so whatever data the server returns stays as read.
        send(activity, "openChatroom", null, cb, "token", token);
    }

    @Override
    public void closeChatroom(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "closeChatroom", null, cb, "token", token);
    }

    @Override
    public void getTopChatroomList(final Activity activity, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        // A grid of DdChatMRoom rows. The only arguments are the Integer paging values plus a
        // stored token, if any.
        page(activity, "getTopChatroomList", DdChatMRoom.class, cb, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * Read as a grid of DdGiftRanking even though no paging arguments are sent; the week and total
     * variants below have the same shape.
     */
    @Override
    public void getChatroomDateGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        page(activity, "getChatroomDateGift", DdGiftRanking.class, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void getChatroomWeekGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        page(activity, "getChatroomWeekGift", DdGiftRanking.class, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void getChatroomTotalGift(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        page(activity, "getChatroomTotalGift", DdGiftRanking.class, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void getChatroomList(final Activity activity, String token, Integer tagId, Integer sort, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        // tagId and sort are Integers and drop out when null, which leaves only token and paging.
        page(activity, "getChatroomList", DdChatMRoom.class, cb, "token", token, "tagId", tagId, "sort", sort, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyChatroomDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyChatroomDetailList", DdReceivedGift.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyChatroomDateGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyChatroomDateGiftList", DdGiftRanking.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyChatroomWeekGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyChatroomWeekGiftList", DdGiftRanking.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyChatroomTotalGiftList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyChatroomTotalGiftList", DdGiftRanking.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void setChatroom(final Activity activity, String token, Integer tagId, String name, String picture, String notice, final DdResult.Callback cb) {
        send(activity, "setChatroom", null, cb, "token", token, "tagId", tagId, "name", name, "picture", picture, "notice", notice);
    }

    /**
     * Has no arguments of its own. The body holds only a stored token when a user is logged in and
     * is empty otherwise.
     */
    @Override
    public void getChatroomTagList(final Activity activity, final DdResult.Callback cb) {
        page(activity, "getChatroomTagList", DdChatRoomTag.class, cb);
    }

    @Override
    public void enterChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        send(activity, "enterChatroom", null, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void exitChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        send(activity, "exitChatroom", null, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void createReport(final Activity activity, String token, Integer type, String title, String content, String images, Long targetUserId, Long targetId, final DdResult.Callback cb) {
        // The report's target is given by two separate Long ids. Either can be null and is then
        // simply not sent.
        send(activity, "createReport", null, cb, "token", token, "type", type, "title", title, "content", content, "images", images, "targetUserId", targetUserId, "targetId", targetId);
    }

    @Override
    public void getPlatformList(final Activity activity, final DdResult.Callback cb) {
        // Like getChatroomTagList, sends nothing but a possible stored token, and reads DdPlatform
        // rows.
        page(activity, "getPlatformList", DdPlatform.class, cb);
    }

    @Override
    public void changeSecuritiesExchangeInfo(final Activity activity, String token, Long id, String outputAddress, String images, Integer quantity, final DdResult.Callback cb) {
        send(activity, "changeSecuritiesExchangeInfo", null, cb, "token", token, "id", id, "outputAddress", outputAddress, "images", images, "quantity", quantity);
    }

    @Override
    public void getAnswerToMyQuestionList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getAnswerToMyQuestionList", DdQaItem.class, cb, "token", token, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getLogisticsCom(final Activity activity, String token, final DdResult.Callback cb) {
        // Only the token is sent, and the answer is read as a grid of DdLogistics rows.
        page(activity, "getLogisticsCom", DdLogistics.class, cb, "token", token);
    }

    @Override
    public void addGroupReturnPrologistics(final Activity activity, String token, Long orderId, Integer logisticsType, String logisticsNo, String logisticsCom, final DdResult.Callback cb) {
        send(activity, "addGroupReturnPrologistics", null, cb, "token", token, "orderId", orderId, "logisticsType", logisticsType, "logisticsNo", logisticsNo, "logisticsCom", logisticsCom);
    }

    @Override
    public void createVideoChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        // The four chat reward methods and createUserReward send the same userId, giftId and
        // amount names and differ only in method path.
        send(activity, "createVideoChatReward", null, cb, "token", token, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createVoiceChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createVoiceChatReward", null, cb, "token", token, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createWritingChatReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createWritingChatReward", null, cb, "token", token, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createMeetingRoomReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createMeetingRoomReward", null, cb, "token", token, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createSecuritiesExchange(final Activity activity, String token, String outputAddress, String images, Integer quantity, final DdResult.Callback cb) {
        send(activity, "createSecuritiesExchange", null, cb, "token", token, "outputAddress", outputAddress, "images", images, "quantity", quantity);
    }

    @Override
    public void getSecuritiesInfo(final Activity activity, String token, final DdResult.Callback cb) {
        // One DdSecuritiesInfo object; the list of past exchanges comes from
        // getMySecuritiesExchangeList.
        send(activity, "getSecuritiesInfo", DdSecuritiesInfo.class, cb, "token", token);
    }

    @Override
    public void getMyTaskList(final Activity activity, String token, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Rows are read as DdCertification, the same class getMyCertification returns for a single
        // record.
        page(activity, "getMyTaskList", DdCertification.class, cb, "token", token, "type", type, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createQuestion(final Activity activity, String token, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, Integer type, final DdResult.Callback cb) {
        send(activity, "createQuestion", null, cb, "token", token, "title", title, "content", content, "images", images, "audios", audios, "videos", videos,
                "videoCovers", videoCovers, "videoCoverSizes", videoCoverSizes, "type", type);
    }

    @Override
    public void chatroomApply(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "chatroomApply", null, cb, "token", token);
    }

    @Override
    public void getMyChatroomApplyInfo(final Activity activity, String token, final DdResult.Callback cb) {
        // Reads DdChatroomApplyInfo after chatroomApply, a separate call whose data stays as read.
        send(activity, "getMyChatroomApplyInfo", DdChatroomApplyInfo.class, cb, "token", token);
    }

    @Override
    public void createLockTheFans(final Activity activity, String token, Long referrerId, final DdResult.Callback cb) {
        send(activity, "createLockTheFans", null, cb, "token", token, "referrerId", referrerId);
    }

    @Override
    public void getMyLockTheFansList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyLockTheFansList", DdLockFans.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyReferralList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyReferralList", DdFansUser.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyProperty(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyProperty", DdProperty.class, cb, "token", token);
    }

    @Override
    public void getMyProfessional(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyProfessional", DdProfessional.class, cb, "token", token);
    }

    @Override
    public void getMyIdentity(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyIdentity", DdIdentity.class, cb, "token", token);
    }

    @Override
    public void getMyIncome(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyIncome", DdIncome.class, cb, "token", token);
    }

    @Override
    public void getMyJob(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyJob", DdJob.class, cb, "token", token);
    }

    @Override
    public void getMyCertification(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyCertification", DdCertification.class, cb, "token", token);
    }

    @Override
    public void getMyRechargeList(final Activity activity, String token, final int pageNo, final int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyRechargeList", DdCoinMent.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyQuestionList(final Activity activity, String token, Integer type, Integer status, Integer status2, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Sends status and status2 as separate Integer filters, each dropped when null.
        page(activity, "getMyQuestionList", DdQuestion.class, cb, "token", token, "type", type, "status", status, "status2", status2, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getUserQuestionList(final Activity activity, Long userId, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getUserQuestionList", DdQuestion.class, cb, "userId", userId, "type", type, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void removeQuestion(final Activity activity, String token, Long questionId, final DdResult.Callback cb) {
        send(activity, "removeQuestion", null, cb, "token", token, "questionId", questionId);
    }

    @Override
    public void getQuestionDetailById(final Activity activity, Long questionId, Integer orderBy, int pageNo, int pageSize, final DdResult.Callback cb) {
        // pageNo and pageSize are sent, but send is used, so the data is read as one DdQuestion
        // and not as an EUDataGridResult.
        send(activity, "getQuestionDetailById", DdQuestion.class, cb, "questionId", questionId, "orderBy", orderBy, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getTopQuestionList(final Activity activity, Long userId, Integer type, Integer evaluationFlag, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getTopQuestionList", DdQuestion.class, cb, "userId", userId, "type", type, "evaluationFlag", evaluationFlag, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getIMUserSign(final Activity activity, String token, final DdResult.Callback cb) {
        // The data is left as read, so callers receive the server's value without conversion.
        send(activity, "getIMUserSign", null, cb, "token", token);
    }

    @Override
    public void searchQuestionList(final Activity activity, Long keyId, String keyword, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        // keyId and keyword are both optional; with both null, only type, status, paging and any
        // stored token remain.
        page(activity, "searchQuestionList", DdQuestion.class, cb, "keyId", keyId, "keyword", keyword, "type", type, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyMessageList(final Activity activity, String token, Integer type, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyMessageList", DdMsg.class, cb, "token", token, "type", type, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMessageDetailById(final Activity activity, String token, Long messageId, final DdResult.Callback cb) {
        send(activity, "getMessageDetailById", DdMsg.class, cb, "token", token, "messageId", messageId);
    }

    /**
     * Names no token, so withToken still appends a stored user's token when one exists; a login
     * made while another user is stored carries that older token alongside tel and captcha.
     */
    @Override
    public void loginByTelCaptcha(final Activity activity, String tel, String captcha, final DdResult.Callback cb) {
        send(activity, "loginByTelCaptcha", null, cb, "tel", tel, "captcha", captcha);
    }

    @Override
    public void getUserIdByTel(final Activity activity, String token, String tel, final DdResult.Callback cb) {
        send(activity, "getUserIdByTel", null, cb, "token", token, "tel", tel);
    }

    @Override
    public void getStallList(final Activity activity, Long userId, int pageNo, int pageSize, int type, final DdResult.Callback cb) {
        // The argument order differs from the body order: pageNo and pageSize come before type in
        // both the signature and the pairs sent.
        page(activity, "getStallList", DdStallItem.class, cb, "userId", userId, "pageNo", pageNo, "pageSize", pageSize, "type", type);
    }

    @Override
    public void messageHasBeenRead(final Activity activity, String token, Long messageId, final DdResult.Callback cb) {
        send(activity, "messageHasBeenRead", null, cb, "token", token, "messageId", messageId);
    }

    @Override
    public void getOfficerList(final Activity activity, String token, String keyword, String code, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getOfficerList", DdOfficer.class, cb, "token", token, "keyword", keyword, "code", code, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyRole(final Activity activity, String token, final DdResult.Callback cb) {
        // Reads a single DdRole for the caller's token.
        send(activity, "getMyRole", DdRole.class, cb, "token", token);
    }

    @Override
    public void checkPaymentCode(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "checkPaymentCode", null, cb, "token", token);
    }

    @Override
    public void changePaymentCode(final Activity activity, String token, String paymentCode, String captcha, final DdResult.Callback cb) {
        send(activity, "changePaymentCode", null, cb, "token", token, "paymentCode", paymentCode, "captcha", captcha);
    }

    @Override
    public void userTelAndWeixinMerge(final Activity activity, String token, Long weixinId, Long telId, final DdResult.Callback cb) {
        send(activity, "userTelAndWeixinMerge", null, cb, "token", token, "weixinId", weixinId, "telId", telId);
    }

    @Override
    public void getMyFollowQuestionList(final Activity activity, String token, int scope, int status, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyFollowQuestionList", DdQuestion.class, cb, "token", token, "scope", scope, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyFollowNoticeList(final Activity activity, String token, int userId, int category, int scope, int pageNo, int pageSize, final DdResult.Callback cb) {
        // userId is an int here, unlike the Long ids elsewhere, so it is always sent, even as 0.
        page(activity, "getMyFollowNoticeList", DdNoticeItem.class, cb, "token", token, "userId", userId, "category", category, "scope", scope, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * The only call that goes to request directly. The outer class is EUDataGridPageResult instead
     * of EUDataGridResult, with DdNoticeItem rows when that class takes one type parameter.
     */
    @Override
    public void getNoticeListById(final Activity activity, Long noticeId, int category, int type, int sort, int pageNo, int pageSize, final DdResult.Callback cb) {
        request(activity, "getNoticeListById", EUDataGridPageResult.class, DdNoticeItem.class, cb, "noticeId", noticeId, "category", category, "type", type, "sort", sort, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void searchNoticeList(final Activity activity, Long userId, String keyword, int type, int status, int sort, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "searchNoticeList", DdNoticeItem.class, cb, "userId", userId, "keyword", keyword, "type", type, "status", status, "sort", sort, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getNoticeDetailById(final Activity activity, Long noticeId, final DdResult.Callback cb) {
        // A single DdNoticeItem, the same class used for rows in the notice lists.
        send(activity, "getNoticeDetailById", DdNoticeItem.class, cb, "noticeId", noticeId);
    }

    @Override
    public void unfollowChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        send(activity, "unfollowChatroom", null, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void followChatroom(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        send(activity, "followChatroom", null, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void checkChatroomIsFollow(final Activity activity, String token, Long chatroomId, final DdResult.Callback cb) {
        send(activity, "checkChatroomIsFollow", null, cb, "token", token, "chatroomId", chatroomId);
    }

    @Override
    public void getMyFollowChatroomList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyFollowChatroomList", DdChatMRoom.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createUserReward(final Activity activity, String token, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createUserReward", null, cb, "token", token, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createQuestionReward(final Activity activity, String token, Long questionId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createQuestionReward", null, cb, "token", token, "questionId", questionId, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void invitationAnswer(final Activity activity, String token, Long questionId, Long userId, final DdResult.Callback cb) {
        send(activity, "invitationAnswer", null, cb, "token", token, "questionId", questionId, "userId", userId);
    }

    @Override
    public void createAnswerReward(final Activity activity, String token, Long answerId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createAnswerReward", null, cb, "token", token, "answerId", answerId, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void getAnswerDetailById(final Activity activity, Long answerId, final DdResult.Callback cb) {
        // Reads DdAnswer. No token is named, so a stored token is appended when present.
        send(activity, "getAnswerDetailById", DdAnswer.class, cb, "answerId", answerId);
    }

    @Override
    public void getEvaluationDetailById(final Activity activity, String token, Long evaluationId, final DdResult.Callback cb) {
        send(activity, "getEvaluationDetailById", DdAnswerEvaluation.class, cb, "token", token, "evaluationId", evaluationId);
    }

    @Override
    public void getMyAnswerList(final Activity activity, String token, Integer type, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyAnswerList", DdQaItem.class, cb, "token", token, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void changeAnswer(final Activity activity, String token, Long id, Integer type, Integer status, String content, String picture1, String picture2, String picture3, String picture4, String picture5, String picture6, final DdResult.Callback cb) {
        // The six picture slots are separate names. Any unused slot passed as null is simply not
        // sent.
        send(activity, "changeAnswer", null, cb, "token", token, "id", id, "type", type, "status", status, "content", content, "picture1", picture1, "picture2", picture2,
                "picture3", picture3, "picture4", picture4, "picture5", picture5, "picture6", picture6);
    }

    @Override
    public void removeAnswer(final Activity activity, String token, Long id, final DdResult.Callback cb) {
        send(activity, "removeAnswer", null, cb, "token", token, "id", id);
    }

    @Override
    public void createAnswer(final Activity activity, String token, Long questionId, Integer status, Long userId, String content, String picture1, String picture2, String picture3, String picture4, String picture5, String picture6, final DdResult.Callback cb) {
        send(activity, "createAnswer", null, cb, "token", token, "questionId", questionId, "status", status, "userId", userId, "content", content, "picture1", picture1,
                "picture2", picture2, "picture3", picture3, "picture4", picture4, "picture5", picture5, "picture6", picture6);
    }

    @Override
    public void createAnswerPraise(final Activity activity, String token, Long answerId, Long toUserId, final DdResult.Callback cb) {
        send(activity, "createAnswerPraise", null, cb, "token", token, "answerId", answerId, "toUserId", toUserId);
    }

    @Override
    public void cancelAnswerPraise(final Activity activity, String token, Long answerId, Long toUserId, final DdResult.Callback cb) {
        send(activity, "cancelAnswerPraise", null, cb, "token", token, "answerId", answerId, "toUserId", toUserId);
    }

    @Override
    public void changeQuestion(final Activity activity, String token, Long id, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, Integer type, final DdResult.Callback cb) {
        send(activity, "changeQuestion", null, cb, "token", token, "id", id, "title", title, "content", content, "images", images, "audios", audios, "videos", videos,
                "videoCovers", videoCovers, "videoCoverSizes", videoCoverSizes, "type", type);
    }

    @Override
    public void getUserCertificationInfo(final Activity activity, Long userId, final DdResult.Callback cb) {
        send(activity, "getUserCertificationInfo", DdCertification.class, cb, "userId", userId);
    }

    /**
     * The only Bitmap argument. form compresses it to PNG and base64 on the pool thread, so a
     * large image makes a large form body. The data comes back as read.
     */
    @Override
    public void resourceImgUpload(final Activity activity, Bitmap bitmap, final DdResult.Callback cb) {
        send(activity, "resourceImgUpload", null, cb, "bitmap", bitmap);
    }

    /**
     * Takes no activity, so request reads the URL through the application context and posts the
     * callback through a main-looper Handler.
     */
    @Override
    public void getYDBUploadSign(String token, DdResult.Callback cb) {
        send(null, "getYDBUploadSign", null, cb, "token", token);
    }

    @Override
    public void getCOSTmpSign(String token, DdResult.Callback cb) {
        // Same path as getYDBUploadSign: no activity, and the callback is posted through the main
        // looper.
        send(null, "getCOSTmpSign", null, cb, "token", token);
    }

    @Override
    public void loginByTelPassword(final Activity activity, String tel, String password, final DdResult.Callback cb) {
        // The password travels as a URL-encoded value in the POST body, never in the URL.
        send(activity, "loginByTelPassword", null, cb, "tel", tel, "password", password);
    }

    @Override
    public void loginByWeixinCode(final Activity activity, String code, final DdResult.Callback cb) {
        send(activity, "loginByWeixinCode", null, cb, "code", code);
    }

    @Override
    public void logout(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "logout", null, cb, "token", token);
    }

    @Override
    public void getCaptcha(final Activity activity, String tel, Integer type, final DdResult.Callback cb) {
        send(activity, "getCaptcha", null, cb, "tel", tel, "type", type);
    }

    @Override
    public void writeOffAccount(final Activity activity, String token, String tel, final DdResult.Callback cb) {
        send(activity, "writeOffAccount", null, cb, "token", token, "tel", tel);
    }

    @Override
    public void getAppProtocol(final Activity activity, final DdResult.Callback cb) {
        // No arguments; the body is empty unless a stored token is added, and the data stays as
        // read.
        send(activity, "getAppProtocol", null, cb);
    }

    @Override
    public void getAppAccessToken(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getAppAccessToken", null, cb, "token", token);
    }

    @Override
    public void getCertificationDetail(final Activity activity, String token, Integer type, Long id, final DdResult.Callback cb) {
        send(activity, "getCertificationDetail", null, cb, "token", token, "type", type, "id", id);
    }

    @Override
    public void reviewCertification(final Activity activity, String token, Integer type, Long id, Integer status, String reason, final DdResult.Callback cb) {
        send(activity, "reviewCertification", null, cb, "token", token, "type", type, "id", id, "status", status, "reason", reason);
    }

    @Override
    public void bindAlipayRealName(final Activity activity, String token, String realName, final DdResult.Callback cb) {
        send(activity, "bindAlipayRealName", null, cb, "token", token, "realName", realName);
    }

    @Override
    public void bindWeixinRealName(final Activity activity, String token, String realName, final DdResult.Callback cb) {
        send(activity, "bindWeixinRealName", null, cb, "token", token, "realName", realName);
    }

    @Override
    public void bindAlipay(Activity activity, String token, String code, final DdResult.Callback cb) {
        send(activity, "bindAlipay", null, cb, "token", token, "code", code);
    }

    @Override
    public void bindWeixin(Activity activity, String token, String code, final DdResult.Callback cb) {
        send(activity, "bindWeixin", null, cb, "token", token, "code", code);
    }

    @Override
    public void unBindAlipay(Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "unBindAlipay", null, cb, "token", token);
    }

    @Override
    public void unBindWeixin(Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "unBindWeixin", null, cb, "token", token);
    }

    @Override
    public void createBindPlatformAccount(Activity activity, String token, Long gxId, String account, final DdResult.Callback cb) {
        send(activity, "createBindPlatformAccount", null, cb, "token", token, "gxId", gxId, "account", account);
    }

    @Override
    public void getMyBindPlatformAccount(Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyBindPlatformAccount", DdBindPlatform.class, cb, "token", token);
    }

    @Override
    public void getAppVersion(final Activity activity, final DdResult.Callback cb) {
        // Reads DdAppVersion and needs no login; a stored token is still added when one exists.
        send(activity, "getAppVersion", DdAppVersion.class, cb);
    }

    @Override
    public void getAppPrivacyPolicy(final Activity activity, final DdResult.Callback cb) {
        send(activity, "getAppPrivacyPolicy", null, cb);
    }

    @Override
    public void getReportDetailById(final Activity activity, String token, Long reportId, final DdResult.Callback cb) {
        send(activity, "getReportDetailById", DdReport.class, cb, "token", token, "reportId", reportId);
    }

    @Override
    public void removeReport(final Activity activity, String token, Long reportId, final DdResult.Callback cb) {
        send(activity, "removeReport", null, cb, "token", token, "reportId", reportId);
    }

    @Override
    public void getMyReportList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        // status is an Integer, so a null lists reports without that filter being sent.
        page(activity, "getMyReportList", DdReport.class, cb, "token", token, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getChatTimeGiftConfigByFromUserid(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb) {
        send(activity, "getChatTimeGiftConfigByFromUserid", DdChatTime.class, cb, "token", token, "userId", userId, "type", type);
    }

    @Override
    public void getMyChatTimeGiftByType(final Activity activity, String token, Integer type, final DdResult.Callback cb) {
        send(activity, "getMyChatTimeGiftByType", DdChatTime.class, cb, "token", token, "type", type);
    }

    @Override
    public void getWithdrawInfo(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getWithdrawInfo", DdWithdrawInfo.class, cb, "token", token);
    }

    @Override
    public void getMyWithdrawList(final Activity activity, String token, int pageNo, int pageSize, Integer status, final DdResult.Callback cb) {
        // The paging values come before status in both the signature and the body, and status is
        // left out when null.
        page(activity, "getMyWithdrawList", DdCoinMent.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize, "status", status);
    }

    @Override
    public void getMyGiftSettlementList(final Activity activity, String token, String gainTimeS, String gainTimeE, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyGiftSettlementList", DdGiftSettlement.class, cb, "token", token, "gainTimeS", gainTimeS, "gainTimeE", gainTimeE, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyGiftSettlementMonthlyList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyGiftSettlementMonthlyList", DdGiftMonth.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyGiftSettlementDetail(final Activity activity, String token, Long id, final DdResult.Callback cb) {
        // Names a single id, yet the answer is read as a grid of DdGiftSettlementDetail rows.
        page(activity, "getMyGiftSettlementDetail", DdGiftSettlementDetail.class, cb, "token", token, "id", id);
    }

    @Override
    public void getMyMeetingroomId(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyMeetingroomId", null, cb, "token", token);
    }

    @Override
    public void changeHeadPortrait(final Activity activity, String token, String headPortrait, final DdResult.Callback cb) {
        send(activity, "changeHeadPortrait", null, cb, "token", token, "headPortrait", headPortrait);
    }

    @Override
    public void getGiftList(final Activity activity, String token, final DdResult.Callback cb) {
        // A grid of DdGift rows with only the token sent.
        page(activity, "getGiftList", DdGift.class, cb, "token", token);
    }

    @Override
    public void createChatroomReward(final Activity activity, String token, Long chatroomId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createChatroomReward", null, cb, "token", token, "chatroomId", chatroomId, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createNoticeReward(final Activity activity, String token, Long noticeId, Long userId, Long giftId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createNoticeReward", null, cb, "token", token, "noticeId", noticeId, "userId", userId, "giftId", giftId, "amount", amount);
    }

    @Override
    public void createProfessional(final Activity activity, String token, DdProfessional professional, final DdResult.Callback cb) {
        send(activity, "createProfessional", null, cb, "token", token, "professional", professional);
    }

    @Override
    public void removeProfessional(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeProfessional", null, cb, "token", token);
    }

    @Override
    public void createDiploma(final Activity activity, String token, DdDiploma diploma, final DdResult.Callback cb) {
        send(activity, "createDiploma", null, cb, "token", token, "diploma", diploma);
    }

    @Override
    public void removeDiploma(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeDiploma", null, cb, "token", token);
    }

    @Override
    public void createProperty(final Activity activity, String token, DdProperty property, final DdResult.Callback cb) {
        send(activity, "createProperty", null, cb, "token", token, "property", property);
    }

    @Override
    public void removeProperty(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeProperty", null, cb, "token", token);
    }

    @Override
    public void createIncome(final Activity activity, String token, DdIncome income, final DdResult.Callback cb) {
        send(activity, "createIncome", null, cb, "token", token, "income", income);
    }

    @Override
    public void removeIncome(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeIncome", null, cb, "token", token);
    }

    @Override
    public void createIdentity(final Activity activity, String token, DdIdentity identity, final DdResult.Callback cb) {
        send(activity, "createIdentity", null, cb, "token", token, "identity", identity);
    }

    @Override
    public void removeIdentity(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeIdentity", null, cb, "token", token);
    }

    @Override
    public void createJob(final Activity activity, String token, DdJob job, final DdResult.Callback cb) {
        send(activity, "createJob", null, cb, "token", token, "job", job);
    }

    @Override
    public void removeJob(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "removeJob", null, cb, "token", token);
    }

    @Override
    public void getMyFollowList(final Activity activity, String token, Long userId, int pageNo, int pageSize, final DdResult.Callback cb) {
        // Sends both a token and a userId. A null userId is dropped, which leaves only the token
        // to pick whose follows are listed.
        page(activity, "getMyFollowList", DdFollowUser.class, cb, "token", token, "userId", userId, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void addUserToFollow(final Activity activity, String token, Long userId, final DdResult.Callback cb) {
        send(activity, "addUserToFollow", null, cb, "token", token, "userId", userId);
    }

    @Override
    public void unfollowUser(final Activity activity, String token, Long userId, final DdResult.Callback cb) {
        send(activity, "unfollowUser", null, cb, "token", token, "userId", userId);
    }

    @Override
    public void getBgmList(final Activity activity, final DdResult.Callback cb) {
        // Rows are typed as Object, so convertValue leaves each row in Jackson's untyped form:
        // maps, lists, text or numbers.
        page(activity, "getBgmList", Object.class, cb);
    }

    @Override
    public void getMyAnswerEvaluationList(final Activity activity, String token, Integer type, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyAnswerEvaluationList", DdQaItem.class, cb, "token", token, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyEvaluationAnswerList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyEvaluationAnswerList", DdQaItem.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createEvaluationAnswer(final Activity activity, String token, Long parentId, Integer type, String title, String content, String images, String audios, String videos, String videoCovers, String videoCoverSizes, final DdResult.Callback cb) {
        send(activity, "createEvaluationAnswer", null, cb, "token", token, "parentId", parentId, "type", type, "title", title, "content", content, "images", images,
                "audios", audios, "videos", videos, "videoCovers", videoCovers, "videoCoverSizes", videoCoverSizes);
    }

    @Override
    public void createAdShow(final Activity activity, String token, Integer adverId, Integer source, final DdResult.Callback cb) {
        send(activity, "createAdShow", null, cb, "token", token, "adverId", adverId, "source", source);
    }

    @Override
    public void createAdClick(final Activity activity, String token, Integer adverId, Integer source, final DdResult.Callback cb) {
        send(activity, "createAdClick", null, cb, "token", token, "adverId", adverId, "source", source);
    }

    @Override
    public void bindTel(final Activity activity, String token, String tel, String captcha, final DdResult.Callback cb) {
        send(activity, "bindTel", null, cb, "token", token, "tel", tel, "captcha", captcha);
    }

    @Override
    public void cancelNoticePraise(final Activity activity, String token, Long noticeId, Long toUserId, final DdResult.Callback cb) {
        send(activity, "cancelNoticePraise", null, cb, "token", token, "noticeId", noticeId, "toUserId", toUserId);
    }

    @Override
    public void createNoticePraise(final Activity activity, String token, Long noticeId, Long toUserId, final DdResult.Callback cb) {
        send(activity, "createNoticePraise", null, cb, "token", token, "noticeId", noticeId, "toUserId", toUserId);
    }

    @Override
    public void createNoticeComment(final Activity activity, String token, Long noticeId, String content, final DdResult.Callback cb) {
        // The answer is read into DdComment, the same class used for rows by getNoticeCommentList.
        send(activity, "createNoticeComment", DdComment.class, cb, "token", token, "noticeId", noticeId, "content", content);
    }

    @Override
    public void removeNotice(final Activity activity, String token, Long noticeId, final DdResult.Callback cb) {
        send(activity, "removeNotice", null, cb, "token", token, "noticeId", noticeId);
    }

    @Override
    public void updateNotice(final Activity activity, String token, Long id, String title, String content, String images, String audios, String videos, String videoCovers, String noticeType, String visibleType, String stallId, String videoCoverSizes, final DdResult.Callback cb) {
        send(activity, "updateNotice", null, cb, "token", token, "id", id, "title", title, "content", content, "images", images, "audios", audios, "videos", videos,
                "videoCovers", videoCovers, "noticeType", noticeType, "visibleType", visibleType, "stallId", stallId, "videoCoverSizes", videoCoverSizes);
    }

    @Override
    public void getNoticeCommentList(final Activity activity, Long noticeId, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getNoticeCommentList", DdComment.class, cb, "noticeId", noticeId, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void regByTelPassword(final Activity activity, String tel, String captcha, String password, Long referrerId, final DdResult.Callback cb) {
        // referrerId is optional, and a null leaves the pair out. tel, captcha and password are
        // sent as given.
        send(activity, "regByTelPassword", null, cb, "tel", tel, "captcha", captcha, "password", password, "referrerId", referrerId);
    }

    @Override
    public void regByWeixin(final Activity activity, String code, Long referrerId, final DdResult.Callback cb) {
        send(activity, "regByWeixin", null, cb, "code", code, "referrerId", referrerId);
    }

    @Override
    public void setPassword(final Activity activity, String token, String password, final DdResult.Callback cb) {
        send(activity, "setPassword", null, cb, "token", token, "password", password);
    }

    @Override
    public void createNoticeShare(final Activity activity, String token, Long targetId, Integer targetType, final DdResult.Callback cb) {
        send(activity, "createNoticeShare", null, cb, "token", token, "targetId", targetId, "targetType", targetType);
    }

    @Override
    public void rechargeForCoin(final Activity activity, String token, Long fee, final DdResult.Callback cb) {
        // fee is a Long, sent as its decimal text.
        send(activity, "rechargeForCoin", null, cb, "token", token, "fee", fee);
    }

    @Override
    public void getMyCoinOrderList(final Activity activity, String token, Integer orderType, Integer paymentStatus, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyCoinOrderList", DdCoinMent.class, cb, "token", token, "orderType", orderType, "paymentStatus", paymentStatus, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyPaymentList(final Activity activity, String token, Long orderId, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyPaymentList", DdPayMent.class, cb, "token", token, "orderId", orderId, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyRefundList(final Activity activity, String token, Long orderId, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyRefundList", DdPayMent.class, cb, "token", token, "orderId", orderId, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getAlipayAppAuth(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getAlipayAppAuth", null, cb, "token", token);
    }

    @Override
    public void getMyPraiseList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyPraiseList", DdPraiseItem.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * A paymentChannel of 2 selects DdWxSign as the data type. Any other value, such as 1, passes
     * null, so the data stays as read. paymentCode is sent only when it is not null.
     */
    @Override
    public void startPayment(final Activity activity, String token, Long allocationId, int paymentChannel, String paymentCode, final DdResult.Callback cb) {
        // WeChat's answer is its sign data; Alipay's is the order string, kept as text
        send(activity, "startPayment", paymentChannel == 2 ? DdWxSign.class : null, cb, "token", token, "allocationId", allocationId, "paymentChannel", paymentChannel, "paymentCode", paymentCode);
    }

    @Override
    public void getMyRewardList(final Activity activity, String token, Integer type, String startTime, String endTime, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyRewardList", DdGiftList.class, cb, "token", token, "type", type, "startTime", startTime, "endTime", endTime, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyRewardMonthlyList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyRewardMonthlyList", DdGiftMonth.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createChatTimeReward(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb) {
        send(activity, "createChatTimeReward", null, cb, "token", token, "userId", userId, "type", type);
    }

    @Override
    public void changeAppSettings(final Activity activity, String token, String key, final DdResult.Callback cb) {
        send(activity, "changeAppSettings", null, cb, "token", token, "key", key);
    }

    @Override
    public void inviteCertification(final Activity activity, String token, Integer type, Long userId, final DdResult.Callback cb) {
        send(activity, "inviteCertification", null, cb, "token", token, "type", type, "userId", userId);
    }

    @Override
    public void autoKLM(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "autoKLM", null, cb, "token", token);
    }

    @Override
    public void getKLMItemList(final Activity activity, String token, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getKLMItemList", DdStallItem.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getPointsGoodsList(final Activity activity, String goodsId, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        // goodsId is a String here, unlike the Long ids elsewhere, and is passed through without
        // conversion.
        page(activity, "getPointsGoodsList", DdPointsGoodsItem.class, cb, "goodsId", goodsId, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createPointsExchange(final Activity activity, String token, Long goodsId, Long num, String address, String phone, String name, final DdResult.Callback cb) {
        // num is a Long. The address, phone and name strings are URL-encoded like any other text
        // value.
        send(activity, "createPointsExchange", null, cb, "token", token, "goodsId", goodsId, "num", num, "address", address, "phone", phone, "name", name);
    }

    @Override
    public void getMyPointsExchangeList(final Activity activity, String token, String status, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyPointsExchangeList", DdPointsOrder.class, cb, "token", token, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createChatServiceFee(final Activity activity, String token, Long userId, Long chatId, Integer amount, final DdResult.Callback cb) {
        send(activity, "createChatServiceFee", null, cb, "token", token, "userId", userId, "chatId", chatId, "amount", amount);
    }

    @Override
    public void checkChatTimeout(final Activity activity, String token, Long userId, Long chatId, final DdResult.Callback cb) {
        send(activity, "checkChatTimeout", null, cb, "token", token, "userId", userId, "chatId", chatId);
    }

    @Override
    public void getChatServiceFeeByType(final Activity activity, String token, Integer type, final DdResult.Callback cb) {
        send(activity, "getChatServiceFeeByType", DdServiceFee.class, cb, "token", token, "type", type);
    }

    @Override
    public void getMyAdDailyList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyAdDailyList", DdAdDay.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyAdMonthList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyAdMonthList", DdAdDay.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyPointsInfo(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyPointsInfo", DdMyPointsInfo.class, cb, "token", token);
    }

    @Override
    public void getMyPointsDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyPointsDetailList", DdPointsDetail.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyDiamondInfo(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyDiamondInfo", DdDiamond.class, cb, "token", token);
    }

    @Override
    public void getMyDiamondDetailList(final Activity activity, String token, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyDiamondDetailList", DdDiamondDetail.class, cb, "token", token, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMySecuritiesExchangeList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMySecuritiesExchangeList", DdSecurities.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getReminder(final Activity activity, Integer type, final DdResult.Callback cb) {
        send(activity, "getReminder", null, cb, "type", type);
    }

    @Override
    public void getStallGoodsList(final Activity activity, String token, Integer status, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getStallGoodsList", DdGoodsItem.class, cb, "token", token, "status", status, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void createStallOrder(final Activity activity, String token, Long stallId, Long num, Integer districtCode, String address, String phone, String name, String remark, final DdResult.Callback cb) {
        // Sends eight values after the token. Any null, such as a missing remark, is left out,
        // while the Long and Integer values go as their decimal text.
        send(activity, "createStallOrder", null, cb, "token", token, "stallId", stallId, "num", num, "districtCode", districtCode, "address", address, "phone", phone, "name", name, "remark", remark);
    }

    @Override
    public void getStallFreight(final Activity activity, String token, Long stallId, Long num, Integer districtCode, final DdResult.Callback cb) {
        // Uses the same stallId, num and districtCode names as createStallOrder. The answer is
        // read into DdStallFreight.
        send(activity, "getStallFreight", DdStallFreight.class, cb, "token", token, "stallId", stallId, "num", num, "districtCode", districtCode);
    }

    @Override
    public void getMyBalance(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyBalance", DdBalance.class, cb, "token", token);
    }

    @Override
    public void getStallDetailById(final Activity activity, String token, Long stallId, final DdResult.Callback cb) {
        send(activity, "getStallDetailById", DdStallItem.class, cb, "token", token, "stallId", stallId);
    }

    @Override
    public void getMySignInInfo(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMySignInInfo", DdMySignInInfo.class, cb, "token", token);
    }

    @Override
    public void createSignIn(final Activity activity, String token, final DdResult.Callback cb) {
        // Unlike most create calls, it reads its answer into DdSignIn.
        send(activity, "createSignIn", DdSignIn.class, cb, "token", token);
    }

    @Override
    public void getMySignInDetailList(final Activity activity, String token, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMySignInDetailList", DdSignInDetail.class, cb, "token", token, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getMyDiploma(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyDiploma", DdDiploma.class, cb, "token", token);
    }

    @Override
    public void getMyAnswerScoreList(final Activity activity, String token, Integer type, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getMyAnswerScoreList", DdQaScore.class, cb, "token", token, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getUserCertificationDetail(final Activity activity, String token, Long userId, Integer type, final DdResult.Callback cb) {
        send(activity, "getUserCertificationDetail", null, cb, "token", token, "userId", userId, "type", type);
    }

    @Override
    public void getUserFansList(final Activity activity, Long userId, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getUserFansList", DdFansUser.class, cb, "userId", userId, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void getAnswerTalentList(final Activity activity, String token, Integer type, Integer orderType, int pageNo, int pageSize, final DdResult.Callback cb) {
        page(activity, "getAnswerTalentList", DdAnswerTalentUser.class, cb, "token", token, "type", type, "orderType", orderType, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void changePointsOrderInfo(final Activity activity, String token, Long id, String address, String phone, String name, final DdResult.Callback cb) {
        send(activity, "changePointsOrderInfo", null, cb, "token", token, "id", id, "address", address, "phone", phone, "name", name);
    }

    @Override
    public void getMyStallOrderDetailById(final Activity activity, String token, Long orderId, final DdResult.Callback cb) {
        send(activity, "getMyStallOrderDetailById", DdStallOrder.class, cb, "token", token, "orderId", orderId);
    }

    @Override
    public void getMyStallOrderList(final Activity activity, String token, String status, Long goodsId, Long weixinType, int pageType, int type, int pageNo, int pageSize, final DdResult.Callback cb) {
        // status is a String and weixinType a Long, and both drop out when null. pageType, type
        // and the paging ints are always sent.
        page(activity, "getMyStallOrderList", DdStallOrder.class, cb, "token", token, "status", status, "goodsId", goodsId, "weixinType", weixinType, "pageType", pageType,
                "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void cancelStallOrder(final Activity activity, String token, Long orderId, final DdResult.Callback cb) {
        send(activity, "cancelStallOrder", null, cb, "token", token, "orderId", orderId);
    }

    @Override
    public void applyStallOrderAfterSales(final Activity activity, String token, Long orderId, final DdResult.Callback cb) {
        send(activity, "applyStallOrderAfterSales", null, cb, "token", token, "orderId", orderId);
    }

    @Override
    public void createGroupAfterSale(final Activity activity, String token, Long orderId, String reason, final DdResult.Callback cb) {
        send(activity, "createGroupAfterSale", null, cb, "token", token, "orderId", orderId, "reason", reason);
    }

    @Override
    public void getGroupAfterSaleOrder(final Activity activity, String token, Long orderId, Long stallId, final DdResult.Callback cb) {
        send(activity, "getGroupAfterSaleOrder", DdAfterSale.class, cb, "token", token, "orderId", orderId, "stallId", stallId);
    }

    @Override
    public void finishStallOrder(final Activity activity, String token, Long orderId, final DdResult.Callback cb) {
        send(activity, "finishStallOrder", null, cb, "token", token, "orderId", orderId);
    }

    @Override
    public void requestGeneralChatTimeGiftConfig(final Activity activity, String token, Long userId, Integer chatType, final DdResult.Callback cb) {
        // Reads DdChatTime, the same class used by getChatTimeGiftConfigByFromUserid and
        // getMyChatTimeGiftByType.
        send(activity, "requestGeneralChatTimeGiftConfig", DdChatTime.class, cb, "token", token, "userId", userId, "chatType", chatType);
    }

    @Override
    public void startWithdraw(final Activity activity, String token, Long fee, final DdResult.Callback cb) {
        send(activity, "startWithdraw", null, cb, "token", token, "fee", fee);
    }

    @Override
    public void changeMyChatTimeGift(final Activity activity, String token, Integer chatType, Long giftId, Integer quantity, final DdResult.Callback cb) {
        send(activity, "changeMyChatTimeGift", null, cb, "token", token, "chatType", chatType, "giftId", giftId, "quantity", quantity);
    }

    @Override
    public void withdrawFromCoin(final Activity activity, String token, Long fee, Integer channel, String channelAccountCode, final DdResult.Callback cb) {
        // channel and channelAccountCode are optional beside fee, and each is left out when null.
        send(activity, "withdrawFromCoin", null, cb, "token", token, "fee", fee, "channel", channel, "channelAccountCode", channelAccountCode);
    }

    @Override
    public void openChatroomRemind(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "openChatroomRemind", null, cb, "token", token);
    }

    @Override
    public void getMyRealTimeChatGiftList(final Activity activity, String token, Long userId, Integer type, Integer pageNo, Integer pageSize, final DdResult.Callback cb) {
        page(activity, "getMyRealTimeChatGiftList", DdListenerGift.class, cb, "token", token, "userId", userId, "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void cancelGoodsWish(final Activity activity, String token, Long goodsId, Long stallId, final DdResult.Callback cb) {
        // Both wish calls read DdDisplayCount, so getData() holds the server's count object after
        // the change.
        send(activity, "cancelGoodsWish", DdDisplayCount.class, cb, "token", token, "goodsId", goodsId, "stallId", stallId);
    }

    @Override
    public void createGoodsWish(final Activity activity, String token, Long goodsId, Long stallId, final DdResult.Callback cb) {
        send(activity, "createGoodsWish", DdDisplayCount.class, cb, "token", token, "goodsId", goodsId, "stallId", stallId);
    }

    @Override
    public void createBindDistrictCode(final Activity activity, String token, Integer quCode, final DdResult.Callback cb) {
        send(activity, "createBindDistrictCode", null, cb, "token", token, "quCode", quCode);
    }

    @Override
    public void getMyDistrictCode(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyDistrictCode", null, cb, "token", token);
    }

    @Override
    public void requestShoppingChat(final Activity activity, String token, Long userId, Integer type, String content, final DdResult.Callback cb) {
        send(activity, "requestShoppingChat", null, cb, "token", token, "userId", userId, "type", type, "content", content);
    }

    @Override
    public void getMyAppSettings(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyAppSettings", null, cb, "token", token);
    }

    @Override
    public void createBindAndroidToken(final Activity activity, String token, String registerId, final DdResult.Callback cb) {
        send(activity, "createBindAndroidToken", null, cb, "token", token, "registerId", registerId);
    }

    @Override
    public void regByWeixinWithTel(final Activity activity, String tel, String captcha, String code, Long referrerId, final DdResult.Callback cb) {
        // Names no token, so a stored user's token is appended when one exists. The optional
        // referrerId is dropped when null.
        send(activity, "regByWeixinWithTel", null, cb, "tel", tel, "captcha", captcha, "code", code, "referrerId", referrerId);
    }

    @Override
    public void getMyChatroom(final Activity activity, String token, final DdResult.Callback cb) {
        send(activity, "getMyChatroom", DdChatRoom.class, cb, "token", token);
    }

    @Override
    public void getMyAddressList(final Activity activity, String token, String name, Long addressId, int addressType, int isDefault, int pageNo, int pageSize, final DdResult.Callback cb) {
        // name and addressId are optional filters, while addressType and isDefault are ints and
        // always sent.
        page(activity, "getMyAddressList", DdAddress.class, cb, "token", token, "name", name, "addressId", addressId, "addressType", addressType, "isDefault", isDefault,
                "pageNo", pageNo, "pageSize", pageSize);
    }

    @Override
    public void saveAddress(final Activity activity, String token, DdAddress address, final DdResult.Callback cb) {
        // The DdAddress goes as one JSON value under address, in the same way as the pojo
        // arguments of the change methods.
        send(activity, "saveAddress", null, cb, "token", token, "address", address);
    }

    @Override
    public void removeAddress(final Activity activity, String token, Long addressId, final DdResult.Callback cb) {
        // A null addressId leaves only the token in the body; the data stays as read.
        send(activity, "removeAddress", null, cb, "token", token, "addressId", addressId);
    }
}
