/*
 * Receives WeChat SDK callbacks: requests from WeChat that carry a page to open, and responses to
 * authorization and sharing. onCreate and onNewIntent both hand the incoming Intent to the SDK,
 * which then calls onReq or onResp on this activity. An authorization code is rebroadcast inside
 * the app under the action named by the application's thisWxNoticeFrom. A successful share reports
 * the target held in the application's shareMap to the server. All state shared with the rest of
 * the app lives on the DdApplication and UserHolder singletons.
 */
package com.daldania.app.diandian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldania.app.common.common.pojo.DdBrowserItem;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdWelcomeActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is created here before the first handleIntent call, and onNewIntent
		// reuses it, so that path depends on onCreate having run first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent instead of the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println("WXEntryActivity---------------->req: " + JsonUtils.objectToJson(req));
		if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			if (req instanceof ShowMessageFromWX.Req) {
				ShowMessageFromWX.Req sreq = (ShowMessageFromWX.Req) req;
				String messageExt = sreq.message.messageExt;
				// messageExt is parsed from JSON into a DdBrowserItem and stored on the
				// application singleton before the welcome activity is started.
				DdApplication.instance().browserItem = JsonUtils.jsonToPojo(messageExt, DdBrowserItem.class);
				startActivity(new Intent(this, DdWelcomeActivity.class));
			}
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// the response may carry an auth code, so only type and error code are logged
		System.out.println("WXEntryActivity---------------->resp: type=" + resp.getType() + ", errCode=" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// The two action strings differ, so at most one of these broadcasts goes out. The
			// SendAuth code travels as the autoCode extra, and setPackage limits delivery to this
			// app.
			if (DdApplication.instance().thisWxNoticeFrom.equals("DD_NOTICE_WEIXIN_AUTO_RESULT")) {
				Intent intent = new Intent();
				intent.setAction("DD_NOTICE_WEIXIN_AUTO_RESULT");
				intent.setPackage(getPackageName());
				intent.putExtra("autoCode", ((SendAuth.Resp) resp).code);
				sendBroadcast(intent);
			}
			if (DdApplication.instance().thisWxNoticeFrom.equals("DD_NOTICE_WEIXIN_TO_BIND")) {
				Intent intent = new Intent();
				intent.setAction("DD_NOTICE_WEIXIN_TO_BIND");
				intent.setPackage(getPackageName());
				intent.putExtra("autoCode", ((SendAuth.Resp) resp).code);
				sendBroadcast(intent);
			}
			// In the WeChat SDK, -2 is the user-cancel code, so a short cancellation toast is
			// shown.
			if (resp.errCode == -2) {
				Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
			}
		}
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Only a share that returns errCode 0 is reported to the server.
			if (resp.errCode == 0) {
				createNoticeShare();
			}
		}
		// This runs for every response type, so the activity closes after each callback.
		finish();
	}
	
	/**
	 * Nothing is sent unless shareMap is non-empty and a user is logged in. targetId must be
	 * stored as a Long and targetType as an Integer, or the casts throw ClassCastException.
	 */
	private void createNoticeShare() {
		if (DdApplication.instance().shareMap != null && DdApplication.instance().shareMap.size() > 0) {
			if (UserHolder.getInstance().getUser() != null) {
				Long targetId = (Long) DdApplication.instance().shareMap.get("targetId");
				Integer targetType = (Integer) DdApplication.instance().shareMap.get("targetType");
				YzServiceImpl.getInstance().createNoticeShare(
					WXEntryActivity.this, UserHolder.getInstance().getUser().getToken(), targetId, targetType,
					new DdResult.Callback() {
						@Override
						public void success(DdResult result) {
							// The map is cleared on success and on failure alike, so the next
							// share cannot report this target again.
							DdApplication.instance().shareMap.clear();
						}
						@Override
						public void failed(DdResult result) {
							DdApplication.instance().shareMap.clear();
						}
					}
				);
			}
		}
	}
}
