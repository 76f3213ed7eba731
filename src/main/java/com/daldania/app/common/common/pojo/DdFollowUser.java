/*
 * Holds one user the current user follows, with that user's id, nickname and portrait and the time
 * of following, read from JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 我关注的用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdFollowUser {

    private Long followUserid;
    private String followUserNickname;
    private String followHeadPortrait;
    private Date followTime;

    public Long getFollowUserid() {
        return followUserid;
    }

    public void setFollowUserid(Long followUserid) {
        this.followUserid = followUserid;
    }

    public String getFollowUserNickname() {
        return followUserNickname;
    }

    public void setFollowUserNickname(String followUserNickname) {
        this.followUserNickname = followUserNickname;
    }

    public String getFollowHeadPortrait() {
        return followHeadPortrait;
    }

    public void setFollowHeadPortrait(String followHeadPortrait) {
        this.followHeadPortrait = followHeadPortrait;
    }

    /**
     * Returns the stored mutable Date itself, so changing the result changes this entry;
     * followTime is null when the JSON omits it.
     */
    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }
}
