/*
 * Holds a user's points split by three sources plus a total and an update time, all as nullable
 * Longs and a Date. The bean does not add the three sources into totalPoints; that field holds
 * whatever was set, so a caller that changes one source must update the total itself.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 积分信息属性类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdMyPointsInfo {

    private Long userid;
    /**
     * 签到积分
     */
    private Long signInPoints;
    /**
     * 推荐积分
     */
    private Long referralPoints;
    /**
     * 锁定粉丝积分
     */
    private Long lockFansPoints;
    /**
     * 总积分
     */
    private Long totalPoints;
    private Date updateTime;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getSignInPoints() {
        return signInPoints;
    }

    public void setSignInPoints(Long signInPoints) {
        this.signInPoints = signInPoints;
    }

    public Long getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(Long referralPoints) {
        this.referralPoints = referralPoints;
    }

    public Long getLockFansPoints() {
        return lockFansPoints;
    }

    public void setLockFansPoints(Long lockFansPoints) {
        this.lockFansPoints = lockFansPoints;
    }

    public Long getTotalPoints() {
        return totalPoints;
    }

    /**
     * For example, sources of 10, 5 and 0 give totalPoints 15 only if the caller sets 15;
     * otherwise it keeps its prior value or null.
     */
    public void setTotalPoints(Long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
