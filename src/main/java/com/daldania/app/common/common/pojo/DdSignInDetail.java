/*
 * Holds one sign-in record: the coin, diamond and points granted, and when. It is read from JSON
 * by Jackson with unknown keys skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 签到明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdSignInDetail {

    /**
     * All three rewards are boxed Longs, so any one absent from the JSON stays null rather than 0;
     * check for null before summing.
     */
    private Long coin;
    private Long diamond;
    private Long points;
    private Date createTime;

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Long getDiamond() {
        return diamond;
    }

    public void setDiamond(Long diamond) {
        this.diamond = diamond;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
