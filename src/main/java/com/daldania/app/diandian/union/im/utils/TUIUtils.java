/*
 * Launches app screens from IM events without compile-time references to the chat activities.
 * startChat packs the chat id, name and type into a Bundle and picks a class simple name by
 * conversation type, and startActivity resolves that name to a full class by scanning the
 * activities this package declares. startCall instead parses a CallModel JSON payload and starts
 * the audio or video call activity directly in the called role. Every start uses the context from
 * DdApplication.instance() and adds FLAG_ACTIVITY_NEW_TASK, so it does not depend on an activity
 * context.
 */
package com.daldania.app.diandian.union.im.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daldania.app.diandian.DdApplication;
import com.daldania.app.diandian.union.im.bean.CallModel;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;

/**
 * 打开 TUIKit 的页面：按页面类名（不含包名）找到本应用登记的 Activity
 */
public class TUIUtils {
    private static final String TAG = TUIUtils.class.getSimpleName();

    /**
     * These are the keys of the extras that startChat writes, and a chat activity must read these
     * same names to get its arguments.
     */
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_NAME = "chatName";
    public static final String CHAT_TYPE = "chatType";

    /**
     * Starts the registered activity whose simple class name is activityName, with param as its
     * extras; an unknown name starts nothing.
     */
    public static void startActivity(String activityName, Bundle param) {
        Context context = DdApplication.instance();
        // A null result means no declared activity ends with "." plus activityName; the start is
        // then skipped with a warning instead of throwing ActivityNotFoundException.
        String className = findActivity(context, activityName);
        if (className == null) {
            Log.w(TAG, "no activity named " + activityName);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (param != null) {
            intent.putExtras(param);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the one-to-one (V2TIM_C2C) or group (V2TIM_GROUP) chat with chatId.
     */
    public static void startChat(String chatId, String chatName, int chatType) {
        Bundle bundle = new Bundle();
        bundle.putString(CHAT_ID, chatId);
        bundle.putString(CHAT_NAME, chatName);
        bundle.putInt(CHAT_TYPE, chatType);
        // Any chatType other than C2C or GROUP opens nothing and logs nothing.
        if (chatType == V2TIMConversation.V2TIM_C2C) {
            startActivity("TUIC2CChatActivity", bundle);
        } else if (chatType == V2TIMConversation.V2TIM_GROUP) {
            startActivity("TUIGroupChatActivity", bundle);
        }
    }

    /**
     * Opens the call screen as the called side for a call from sender; data is the CallModel JSON
     * of the call.
     */
    public static void startCall(String sender, String data) {
        CallModel model = null;
        // Malformed JSON is logged and treated like a null model; Gson also returns null for null
        // or empty input, and the check below covers both cases.
        try {
            model = new Gson().fromJson(data, CallModel.class);
        } catch (Exception e) {
            Log.w(TAG, "startCall: " + e);
        }
        if (model == null) {
            return;
        }
        Context context = DdApplication.instance();
        Intent intent = new Intent(context, model.callType == CallModel.CALL_TYPE_VIDEO
                ? TRTCVideoCallActivity.class : TRTCAudioCallActivity.class);
        intent.putExtra("role", TUICalling.Role.CALLED);
        // A missing invitedList becomes an empty array rather than null, so the call screen always
        // receives a String[].
        intent.putExtra("userIDs", model.invitedList != null ? model.invitedList.toArray(new String[0]) : new String[0]);
        intent.putExtra("sponsorID", sender);
        intent.putExtra("groupId", model.groupId);
        // Any non-empty groupId marks the call as a group call; null or "" means a one-to-one
        // call.
        intent.putExtra("isFromGroup", !TextUtils.isEmpty(model.groupId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the first declared activity whose fully qualified name ends with "." plus
     * activityName, so "TUIGroupChatActivity" matches "a.b.TUIGroupChatActivity" but not
     * "a.b.MyTUIGroupChatActivity". If two packages declare the same simple name, the order of the
     * activities array decides. Returns null when nothing matches or the package lookup fails.
     */
    private static String findActivity(Context context, String activityName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name.endsWith("." + activityName)) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "findActivity: " + e);
        }
        return null;
    }
}
