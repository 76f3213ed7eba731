/*
 * Holds one month's total coin amount, read from JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 礼物按月汇总
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftMonth {

    //yyyy-MM
    private String month;
    private Long coin;

    /**
     * The fixed-width, zero-padded year-month text sorts chronologically when compared as plain
     * strings.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }
}
