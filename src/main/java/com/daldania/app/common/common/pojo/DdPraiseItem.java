/*
 * Describes one received like: who gave it (id, nickname and portrait), what was liked (target id,
 * type and title) and when. Jackson maps it with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 收到的赞
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPraiseItem {

    private Long userid;
    private String nickname;
    private String headPortrait;
    /**
     * targetId carries no kind of its own, and targetType is the only field here that says what it
     * points to.
     */
    private Long targetId;
    /**
     * Raw Integer with no enum reference in this class, and null when absent.
     */
    private Integer targetType;
    /**
     * The target's title is kept on the item itself.
     */
    private String title;
    private Date createTime;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
