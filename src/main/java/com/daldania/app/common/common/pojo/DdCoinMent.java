/*
 * Holds one order record as read from JSON, with unknown properties ignored: a title, a type code
 * and a status code, a coin amount and an update time.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 点金订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdCoinMent {

    private Long id;
    private String title;
    //见 StatusEnum.CoinType
    private Integer type;
    /**
     * coin is a boxed Long, so a missing amount is null rather than 0.
     */
    private Long coin;
    //见 StatusEnum.CoinStatus
    private Integer status;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Type and status are raw Integer codes. This class does no validation, so values outside the
     * referenced enums are kept as they arrive.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns the stored mutable Date itself, not a copy.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
