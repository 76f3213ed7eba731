/*
 * Holds one reply record for Jackson to read or write: the ids tying it to a notice and a parent
 * comment, the sending and target users with their nickname and head-portrait strings, the text,
 * and two timestamps. All state is mutable private fields reached through getter and setter pairs.
 * Nothing is checked or derived, so whatever a caller or the JSON supplies is stored as given.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * With ignoreUnknown set, JSON carrying properties this class lacks still deserializes. Properties
 * absent from the JSON leave the matching fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdReply {
    //评论id
    private Long id;
    /**
     * Like the other ids this is a boxed Long, so a missing value stays null instead of becoming
     * 0. Unboxing it to a primitive, for arithmetic or comparison, throws NullPointerException.
     */
    private Long noticeId;
    //所属的评论id
    private Long commentId;
    //目标用户
    private Long targetUserid;
    //目标用户昵称
    private String targetUserNickname;
    //目标用户头像
    private String targetUserHeadPortrait;
    //评论的内容
    private String content;
    //发评人
    private Long fromUserid;
    //发评人昵称
    private String fromUserNickname;
    //发评人头像
    private String fromUserHeadPortrait;
    //创建时间
    private Date createTime;
    //更新时间
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getTargetUserid() {
        return targetUserid;
    }

    public void setTargetUserid(Long targetUserid) {
        this.targetUserid = targetUserid;
    }

    public String getTargetUserNickname() {
        return targetUserNickname;
    }

    public void setTargetUserNickname(String targetUserNickname) {
        this.targetUserNickname = targetUserNickname;
    }

    public String getTargetUserHeadPortrait() {
        return targetUserHeadPortrait;
    }

    public void setTargetUserHeadPortrait(String targetUserHeadPortrait) {
        this.targetUserHeadPortrait = targetUserHeadPortrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(Long fromUserid) {
        this.fromUserid = fromUserid;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public String getFromUserHeadPortrait() {
        return fromUserHeadPortrait;
    }

    public void setFromUserHeadPortrait(String fromUserHeadPortrait) {
        this.fromUserHeadPortrait = fromUserHeadPortrait;
    }

    /**
     * Date is mutable and the getter hands back the stored reference, so a caller that changes the
     * returned object changes this record too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
