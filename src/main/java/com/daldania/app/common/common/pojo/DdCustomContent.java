/*
 * Carries a custom push message's payload as a numeric message type and four Long ids, all
 * nullable. The clear method empties every field so the instance can be reused.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 客户端推送自定义消息的内容
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdCustomContent {

    /**
     * An Integer code with no list of values here; its meaning is decided by callers.
     */
    private Integer messageType;
    private Long targetId;
    private Long targetUserid;
    private Long additionalId;
    private Long fromUserid;

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getTargetUserid() {
        return targetUserid;
    }

    public void setTargetUserid(Long targetUserid) {
        this.targetUserid = targetUserid;
    }

    public Long getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(Long additionalId) {
        this.additionalId = additionalId;
    }

    public Long getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(Long fromUserid) {
        this.fromUserid = fromUserid;
    }

    /**
     * Sets all five fields back to null, matching a new instance, so a reused object never carries
     * ids from a previous message into the next one.
     */
    public void clear() {
        this.messageType = null;
        this.targetId = null;
        this.targetUserid = null;
        this.additionalId = null;
        this.fromUserid = null;
    }
}
