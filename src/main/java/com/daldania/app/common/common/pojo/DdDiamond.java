/*
 * Breaks a user's diamond total into six sources plus a total, all primitive floats, alongside a
 * user id and update time. Because the floats are primitives they default to 0.0 and cannot hold
 * null, so an unset source reads as zero rather than missing. totalDiamond is its own field and is
 * not computed from the six parts.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 钻石属性类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDiamond {

    private Long userid;
    /**
     * 签到钻石
     */
    private float signInDiamond;
    /**
     * 推荐钻石
     */
    private float referralDiamond;
    /**
     * 锁定粉丝钻石
     */
    private float lockFansDiamond;
    /**
     * 团队钻石
     */
    private float teamDiamond;
    /**
     * 打赏钻石
     */
    private float tipsDiamond;
    /**
     * 购物钻石
     */
    private float shoppingDiamond;
    /**
     * 总钻石
     */
    private float totalDiamond;
    private Date updateTime;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    /**
     * A float keeps about seven significant digits, so large running sums can drop small
     * increments; for example 16777216f plus 1f is still 16777216f.
     */
    public float getSignInDiamond() {
        return signInDiamond;
    }

    public void setSignInDiamond(float signInDiamond) {
        this.signInDiamond = signInDiamond;
    }

    public float getReferralDiamond() {
        return referralDiamond;
    }

    public void setReferralDiamond(float referralDiamond) {
        this.referralDiamond = referralDiamond;
    }

    public float getLockFansDiamond() {
        return lockFansDiamond;
    }

    public void setLockFansDiamond(float lockFansDiamond) {
        this.lockFansDiamond = lockFansDiamond;
    }

    public float getTeamDiamond() {
        return teamDiamond;
    }

    public void setTeamDiamond(float teamDiamond) {
        this.teamDiamond = teamDiamond;
    }

    public float getTipsDiamond() {
        return tipsDiamond;
    }

    public void setTipsDiamond(float tipsDiamond) {
        this.tipsDiamond = tipsDiamond;
    }

    public float getShoppingDiamond() {
        return shoppingDiamond;
    }

    public void setShoppingDiamond(float shoppingDiamond) {
        this.shoppingDiamond = shoppingDiamond;
    }

    public float getTotalDiamond() {
        return totalDiamond;
    }

    /**
     * Stores the given value as is; parts of 1.5 and 2.0 elsewhere do not make this 3.5 unless the
     * caller sets 3.5.
     */
    public void setTotalDiamond(float totalDiamond) {
        this.totalDiamond = totalDiamond;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
