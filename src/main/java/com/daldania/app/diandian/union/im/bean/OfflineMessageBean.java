/*
 * Describes where opening an offline push should lead. OfflineMessageDispatcher rejects any bean
 * whose version is not DEFAULT_VERSION, or whose action is neither REDIRECT_ACTION_CHAT nor
 * REDIRECT_ACTION_CALL. The field defaults describe a version-1 chat with a single user.
 */
package com.daldania.app.diandian.union.im.bean;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * 离线推送消息：点开推送后要打开的会话或来电
 */
public class OfflineMessageBean {
    /**
     * This is the only version that parseOfflineMessage accepts.
     */
    public static final int DEFAULT_VERSION = 1;
    public static final int REDIRECT_ACTION_CHAT = 1;
    public static final int REDIRECT_ACTION_CALL = 2;

    public int version = DEFAULT_VERSION;
    /**
     * V2TIMConversation.V2TIM_C2C or V2TIM_GROUP.
     */
    public int chatType = V2TIMConversation.V2TIM_C2C;
    /**
     * REDIRECT_ACTION_CHAT opens the chat with sender, REDIRECT_ACTION_CALL answers the call in content.
     */
    public int action = REDIRECT_ACTION_CHAT;
    public String sender = "";
    public String nickname = "";
    /**
     * For a call, the CallModel as JSON.
     */
    public String content = "";
    /**
     * 发送时间，单位秒
     */
    public long sendTime = 0;
}
