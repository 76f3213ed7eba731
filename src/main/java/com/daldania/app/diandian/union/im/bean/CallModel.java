/*
 * Carries the call details of an incoming-call push. Gson maps it from snake_case keys through
 * @SerializedName, and an OfflineMessageBean with the call action holds it as JSON.
 */
package com.daldania.app.diandian.union.im.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通话信令：离线推送里的来电内容
 */
public class CallModel {
    /**
     * These constants are the values callType takes.
     */
    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;

    @SerializedName("call_type")
    public int callType;

    @SerializedName("group_id")
    public String groupId = "";

    /**
     * 超时时间，单位秒
     */
    @SerializedName("timeout")
    public int timeout;

    @SerializedName("invited_list")
    public List<String> invitedList;
}
