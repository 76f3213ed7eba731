/*
 * Handles callbacks from the Tencent push SDK through XGPushBaseReceiver. Most callbacks build a
 * status text, log it under LogTag and echo it through show, which only prints to standard output.
 * Several callbacks also broadcast TEST_ACTION with an int "step" naming the callback. A shown
 * notification is saved through NotificationService and announced with UPDATE_LISTVIEW_ACTION. A
 * clicked notification's custom JSON is parsed into DdCustomContent. After a one-second delay it
 * then opens an item page for message type 48, joins a voice room for type 132, or opens the main
 * screen's message centre when parsing gives null.
 */
package com.daldania.app.diandian.controller.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.mbasic.UserModel;
import com.tencent.liteav.mbasic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;
import com.daldania.app.common.common.pojo.DdCustomContent;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.DdMainActivity;
import com.daldania.app.diandian.common.tpns.NotificationService;
import com.daldania.app.diandian.common.tpns.XGNotification;
import com.daldania.app.diandian.controller.item.DdItemActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽系统回调接口。
 */
public class DdMessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag shared by every Log call in this receiver.
     */
    public static final String LogTag = "xg.test";
    /**
     * Broadcast action whose "step" extra tells the callbacks apart. 1 or 2 means a notification
     * was shown, 3 a tag was set, 4 a tag was deleted, 5 an account was set and 6 an account was
     * deleted.
     */
    public static final String TEST_ACTION = "com.daldania.app.diandian.activity.TEST_ACTION";
    /**
     * Broadcast with no extras, sent after each shown notification has been saved.
     */
    public static final String UPDATE_LISTVIEW_ACTION = "com.daldania.app.diandian.activity.UPDATE_LISTVIEW";
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only the message's toString is logged and echoed. The custom content merely has its
        // "key" value logged when present and not JSON null.
        String text = "收到消息:" + message.toString();
        // 自定义内容的json串
        String customContent = message.getCustomContent();
        // Null or empty custom content skips parsing. Malformed JSON is caught, its stack trace
        // printed, and the message is still logged.
        if (customContent != null && customContent.length() != 0) {
            // 获取自定义key-value
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onNotificationShowedResult(Context context,
                                           XGPushShowedResult notifiShowedRlt) {
        // Without a context or a result nothing can be saved or broadcast, so the callback returns
        // at once.
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt
                .getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        // Local time from the default calendar, formatted as year-month-day hour:minute:second.
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));

        // 保存
        NotificationService.getInstance(context).save(notific);

        Intent intent = new Intent(TEST_ACTION);

        // Step 1 marks a notification titled exactly "localtest". Any other title gives step 2.
        if (notifiShowedRlt.getTitle().equals("localtest")) {
            intent.putExtra("step", 1);
        } else {
            intent.putExtra("step", 2);
        }
        context.sendBroadcast(intent);



        Intent listViewintent = new Intent(UPDATE_LISTVIEW_ACTION);
        context.sendBroadcast(listViewintent);
        String showText = "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString();
        show(context, showText);

        String log = "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString()
                + ", PushChannel:" + notifiShowedRlt.getPushChannel();
        Log.d(LogTag, log);

    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult registerResult) {
        if (context == null || registerResult == null) {
            return;
        }
        String text = "";
        // Error code 0 means success, and the device token is included in the text. Otherwise the
        // text carries the result object and the code.
        if (errorCode == 0) {
            text = "注册成功1. token：" + registerResult.getToken();
        } else {
            text = registerResult + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Code 0 is success. Any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

        // Step 3 is broadcast whether or not the tag was set; it only identifies this callback.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", 3);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
        // Step 4 is broadcast on both success and failure of the tag deletion.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", 4);
        context.sendBroadcast(intent);
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode,
                                   String account) {
        // Unlike most callbacks here, this one neither checks for nulls nor logs; it only
        // broadcasts step 5 and ignores errorCode and account.
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", 5);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode,
                                      String account) {
        Intent intent = new Intent(TEST_ACTION);
        intent.putExtra("step", 6);
        context.sendBroadcast(intent);
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String tags,
                                  String ruleId) {
        // Only logged at info level: nothing is echoed or broadcast.
        String text = "action - onQueryTagsResult, errorCode:"
                + errorCode + ", operateName:" + ruleId + ", data: " + tags;
        Log.i(LogTag, text);
    }

    // 通知点击回调
    @Override
    public void onNotificationClickedResult(Context context,
                                            XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";

        // The text stays empty for action types other than clicked and delete. The navigation
        // below runs for either type.
        if (message.getActionType() == NotificationAction.clicked
                .getType()) {
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == NotificationAction.delete
                .getType()) {
            text = "通知被清除 :" + message;
        }
        // APP自主处理通知被点击的相关动作

        // 获取自定义key-value
        show(context, "广播接收到通知被点击:" + message.toString());
        String customContent = message.getCustomContent();

        if (customContent != null && customContent.length() != 0) {

            // When jsonToPojo gives null, the else branch opens the message centre instead.
            DdCustomContent ddCustomContent = JsonUtils.jsonToPojo(customContent, DdCustomContent.class);

            if (ddCustomContent != null) {

                // A payload without a message type matches neither branch and does nothing.
                if (ddCustomContent.getMessageType() != null && ddCustomContent.getMessageType().intValue() == 48) {

                    // Type 48 opens the item page after one second. The Handler is bound to the
                    // Looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            toItem(context, ddCustomContent);
                        }
                    }, 1000);


                } else if (ddCustomContent.getMessageType() != null && ddCustomContent.getMessageType().intValue() == 132) {

                    // Type 132 uses the target id as a voice room id, converted through its string
                    // form. For example, target id 1024 becomes "1024" and then Integer 1024. A
                    // value outside int range makes Integer.valueOf throw.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {



                            enterRoom(context, Integer.valueOf(ddCustomContent.getTargetId() + ""));
                        }
                    }, 1000);
                }

            } else {
                // 跳转消息中心

                toSysMsg(context);

            }

        }
        Log.d(LogTag, text);
        show(context, text);
    }

    /**
     * 进入房间
     *
     * @param context
     * @param id
     */
    private void enterRoom(Context context, Integer id) {

        // Looks the room up as a group by its decimal id. Result code 0 enters as an audience
        // member with the current user's id and the argument 2. Any other code falls back to the
        // message centre. onFailed does nothing, so a failed lookup leaves the user where they
        // were.
        VoiceRoomManager.getInstance().getGroupInfo(String.valueOf(id), new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult v2TIMGroupInfoResult) {

                if (v2TIMGroupInfoResult.getResultCode() == 0) {

                    UserModel userModel = UserModelManager.getInstance().getUserModel();

                    VoiceRoomAudienceActivity.enterRoom(context, id, userModel.userId, 2);

                } else {

                    toSysMsg(context);
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    /**
     * The detail page gets goodsId from additionalId, stallId from targetId and sellUserid from
     * fromUserid.
     */
    private void toItem(Context context, DdCustomContent ddCustomContent) {

        //进入Item详情
        Intent intent = new Intent(context, DdItemActivity.class);

        System.out.println("ddCustomContent---------------->" + JsonUtils.objectToJson(ddCustomContent));

        intent.putExtra("goodsId", ddCustomContent.getAdditionalId());
        intent.putExtra("stallId", ddCustomContent.getTargetId());
        intent.putExtra("sellUserid", ddCustomContent.getFromUserid());
        // A receiver's context is not an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets the application-wide isToSysMsg flag before starting DdMainActivity, so the flag is
     * already in place when the main screen comes up.
     */
    private void toSysMsg(Context context) {
        //消息中心
        DdApplication.instance().isToSysMsg = true;

        Intent intent = new Intent(context, DdMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Prints with a fixed prefix to standard output only; no toast or other UI appears.
     */
    private void show(Context context, String text) {

        System.out.println("DdMessageReceiver------------------------------>" + text);
    }

    /**
     * Attribute results are ignored. Both callbacks are empty overrides.
     */
    @Override
    public void onDeleteAttributeResult(Context context, int code,
                                        String attributeKey) {}

    @Override
    public void onSetAttributeResult(Context context, int code,
                                     String attributeKey) {}

}
