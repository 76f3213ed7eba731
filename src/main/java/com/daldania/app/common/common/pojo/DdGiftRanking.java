/*
 * Holds one row of a gift ranking (the giver's id, nickname, portrait and coin amount), read from
 * JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 礼物排行
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftRanking {

    private Long fromUserid;
    private String nickname;
    private String headPortrait;
    /**
     * coin is a boxed Long, and an omitted value is null, so sorting rows by it needs a null-aware
     * comparator.
     */
    private Long coin;

    public Long getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(Long fromUserid) {
        this.fromUserid = fromUserid;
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

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }
}
