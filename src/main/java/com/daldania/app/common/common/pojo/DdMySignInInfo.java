/*
 * Reports one user's sign-in state: consecutive and total counts, single coin, points and diamond
 * figures alongside totals of each, and a description and update time. Counts and the coin and
 * points figures are nullable Longs, while the two diamond figures are primitive floats that
 * default to 0.0. No method links a single figure to its total, so callers must update both.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 签到信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdMySignInInfo {

    private Long userid;
    /**
     * continuousCount and totalCount are independent; nothing here resets the streak or keeps it
     * at or below totalCount.
     */
    private Long continuousCount;
    private Long totalCount;
    private Long coin;
    private Long points;
    private String description;
    private Long totalPoints;
    private Long totalCoin;
    /**
     * No setter here refreshes this timestamp.
     */
    private Date updateTime;
    /**
     * 签到钻石
     */
    private float diamond;
    /**
     * 签到总钻石
     */
    private float totalDiamond;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getContinuousCount() {
        return continuousCount;
    }

    public void setContinuousCount(Long continuousCount) {
        this.continuousCount = continuousCount;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Long getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(Long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public float getDiamond() {
        return diamond;
    }

    /**
     * A primitive float, so it cannot be null and reads 0.0 until set.
     */
    public void setDiamond(float diamond) {
        this.diamond = diamond;
    }

    public float getTotalDiamond() {
        return totalDiamond;
    }

    public void setTotalDiamond(float totalDiamond) {
        this.totalDiamond = totalDiamond;
    }
}
