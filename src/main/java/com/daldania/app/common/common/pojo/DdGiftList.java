/*
 * Holds one gift record as Jackson reads it: the record id, sender and receiver ids, a nickname, a
 * type code, the gift's id and title, the quantity, a coin amount and the creation time. Fields
 * are only stored and returned. Unknown properties are ignored, and omitted ones stay null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 礼物记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftList {

    private Long id;
    private Long fromUserid;
    private Long targetUserid;
    /**
     * A single nickname is stored for a record that has both a sender and a receiver id; the class
     * does not say which of the two it names.
     */
    private String nickname;
    //见 TypeEnum.GiftType
    private Integer type;
    private Long giftId;
    private String giftTitle;
    /**
     * quantity is an Integer and coin a Long; the class does not derive one from the other.
     */
    private Integer quantity;
    private Long coin;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(Long fromUserid) {
        this.fromUserid = fromUserid;
    }

    public Long getTargetUserid() {
        return targetUserid;
    }

    public void setTargetUserid(Long targetUserid) {
        this.targetUserid = targetUserid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getGiftId() {
        return giftId;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
