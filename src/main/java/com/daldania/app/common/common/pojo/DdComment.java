/*
 * Holds one comment on a post as Jackson reads it: the comment and post ids, the text, the
 * commenter's id, nickname and portrait, a reply count and the creation time. Fields are only
 * stored and returned. Unknown properties are ignored, and any field the JSON omits stays null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 动态的评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdComment {

    //评论id
    private Long id;
    //所属动态id
    private Long noticeId;
    private String content;
    //发评人
    private Long fromUserid;
    /**
     * Nickname and portrait are stored separately from fromUserid, and nothing here keeps them in
     * step with that id.
     */
    private String fromUserNickname;
    private String fromUserHeadPortrait;
    //回复数
    private Long replyCount;
    private Date createTime;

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
     * replyCount is a boxed Long; treat null as unknown before adding to it.
     */
    public Long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
