/*
 * Wraps one registered IWXAPI in a process-wide singleton built from the application context, and
 * turns the app's login, share and payment requests into the SDK's request objects. Every public
 * entry first calls checkWx, which shows a toast and stops when the client app is missing. All
 * share paths end in send, which picks the scene and tags the transaction. The network-thumbnail
 * variant loads the image on a worker thread and then calls the bitmap variant from there.
 */
package com.daldania.app.diandian.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldania.app.common.common.pojo.DdWxSign;

import java.io.ByteArrayOutputStream;

/**
 * WeChat through its open SDK: authorization for login and binding (the code comes back through
 * wxapi.WXEntryActivity), sharing web pages and pictures to a friend (0) or the timeline (1), and
 * paying an order the server signed. Without the WeChat app on the device nothing is sent and the
 * user is told so.
 */
public class WxToolUtil {

    // 与 wxapi.WXEntryActivity 注册的应用id一致
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Thumbnails are 150 x 150 pixels, both for the network load and in toThumbData.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created once, on the first getInstance; the context passed to later calls is ignored.
     */
    private static WxToolUtil instance;

    private final Context context;
    private final IWXAPI api;

    private WxToolUtil(Context context) {
        // Keeping the application context means the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        // registerApp is done once, here, before any sendReq.
        this.api.registerApp(APP_ID);
    }

    public static synchronized WxToolUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WxToolUtil(context);
        }
        return instance;
    }

    /**
     * 未安装微信时提示用户，返回 false
     */
    private boolean checkWx() {
        if (api.isWXAppInstalled()) {
            return true;
        }
        // Posted to the main looper because checkWx is also reached from the worker thread of the
        // network-thumbnail share, where a toast cannot be shown directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    /**
     * 微信授权登录/绑定
     */
    public void toWxAuto() {
        if (!checkWx()) return;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The SDK returns state with the response, so the response handler can match it to this
        // request.
        req.state = "dd_wx_auth";
        api.sendReq(req);
    }

    /**
     * 分享网页，缩略图为本地图片
     */
    public void toShareWebpage(String openid, String url, String title, String description, Bitmap thumb, int scene) {
        if (!checkWx()) return;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumbnail is allowed; the page is then shared without thumbData.
        if (thumb != null) {
            msg.thumbData = toThumbData(thumb);
        }
        send(openid, "webpage", msg, scene);
    }

    /**
     * 分享网页，缩略图为网络图片（在后台加载后分享，加载失败时不带缩略图）
     */
    public void toShareWebpage(final String openid, final String url, final String title, final String description,
                               final String imgUrl, final int scene) {
        if (!checkWx()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    // submit(...).get() blocks until Glide has loaded the image, which is why this
                    // runs off the main thread; any failure leaves thumb null.
                    thumb = Glide.with(context).asBitmap().load(imgUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
                } catch (Exception e) {
                    System.out.println("share thumb not loaded: " + e);
                }
                toShareWebpage(openid, url, title, description, thumb, scene);
            }
        }).start();
    }

    /**
     * 分享图片
     */
    public void toShareImg(String openid, Bitmap bitmap, int scene) {
        // A null bitmap returns quietly, without sending anything or telling the user.
        if (!checkWx() || bitmap == null) return;
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = toThumbData(bitmap);
        send(openid, "img", msg, scene);
    }

    /**
     * 微信支付：参数由服务器签名
     */
    public void toPay(DdWxSign sign) {
        if (!checkWx()) return;
        // Every field is copied unchanged from the server-signed object; changing any of them
        // locally would no longer match sign.
        PayReq req = new PayReq();
        req.appId = sign.getAppid();
        req.partnerId = sign.getPartnerid();
        req.prepayId = sign.getPrepayid();
        req.packageValue = sign.getPackageValue();
        req.nonceStr = sign.getNoncestr();
        req.timeStamp = sign.getTimestamp();
        req.sign = sign.getSign();
        api.sendReq(req);
    }

    private void send(String openid, String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Putting the type before the current milliseconds gives each request its own transaction
        // tag, such as img followed by the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 means the timeline; 0 and any other value fall back to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = openid;
        api.sendReq(req);
    }

    private static byte[] toThumbData(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the thumbnail bytes small.
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
