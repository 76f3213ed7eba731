/*
 * Describes one follower entry: a record id, the follower's user id, nickname and avatar string,
 * and when the follow happened, as a bean filled through setters or by Jackson.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdFansUser {

    private Long id;
    private Long fansUserid;
    private String fansNickname;
    private String headPortrait;
    /**
     * java.util.Date is mutable and the getter returns this same object, so changing it outside
     * also changes this bean.
     */
    private Date followTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFansUserid() {
        return fansUserid;
    }

    public void setFansUserid(Long fansUserid) {
        this.fansUserid = fansUserid;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }
}
