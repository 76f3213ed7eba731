/*
 * Holds one comment another user left, as shown in a list of received comments: the sender's
 * details, the text, what it replies to and the notice it belongs to. All of these are flat fields
 * filled by Jackson, which skips unknown keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 收到的评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdReceivedComment {

    /**
     * The sender is kept as three flat fields rather than as a nested user object as on
     * DdQuestion.
     */
    private Long fromUserid;
    private String fromUserNickname;
    private String fromUserHeadPortrait;
    private String content;
    //被回复的评论，为空时是对动态的评论
    private String topic;
    private Long noticeId;
    private String noticeTitle;
    /**
     * A single String, unlike the image lists on DdQuestion, and this class does not split or
     * parse it.
     */
    private String noticeImages;
    private Date createTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The class does not turn empty text into null, so a check for a top-level comment should
     * cover both.
     */
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeImages() {
        return noticeImages;
    }

    public void setNoticeImages(String noticeImages) {
        this.noticeImages = noticeImages;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
