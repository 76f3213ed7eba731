/*
 * Models one message entry: its text, sender details, type and read state, plus two extra ids.
 * Jackson maps it from JSON with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdMsg {

    private Long id;
    private String title;
    private String content;
    private Date createTime;
    /**
     * The sender's id, nickname and portrait are carried flat on the message itself rather than as
     * a nested user object.
     */
    private Long fromUserid;
    private String fromNickname;
    private String fromHeadPortrait;
    /**
     * messageType is a raw Integer with no enum reference in this class.
     */
    private Integer messageType;
    //1 未读 2 已读
    private Integer messageStatus;
    /**
     * targetId and additionalId are plain Long ids with no type recorded beside them in this
     * class, and both are null when absent.
     */
    private Long targetId;
    private Long additionalId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(Long fromUserid) {
        this.fromUserid = fromUserid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getFromHeadPortrait() {
        return fromHeadPortrait;
    }

    public void setFromHeadPortrait(String fromHeadPortrait) {
        this.fromHeadPortrait = fromHeadPortrait;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    /**
     * Boxed, so a missing status reads as null, which is neither the unread nor the read value. A
     * check against 1 or 2 then matches neither, and unboxing it throws NullPointerException.
     */
    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Integer messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(Long additionalId) {
        this.additionalId = additionalId;
    }
}
