/*
 * Holds one gift settlement with an id, a coin amount and a date kept as plain text, read from
 * JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 礼物结算
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftSettlement {

    private Long id;
    private Long coin;
    /**
     * No format is parsed or checked for date.
     */
    private String date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
