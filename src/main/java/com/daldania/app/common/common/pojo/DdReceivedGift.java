/*
 * Holds one entry of a received-gifts list: the gift's title, images and file link, the giver's
 * nickname and the count. It is read from JSON by Jackson with unknown keys skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 收到的礼物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdReceivedGift {

    private String giftTitle;
    private List<String> giftImages;
    private String giftFileUrl;
    /**
     * Only the giver's nickname is kept, so there is no user id to look the giver up by.
     */
    private String nickname;
    private Integer quantity;

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public List<String> getGiftImages() {
        return giftImages;
    }

    public void setGiftImages(List<String> giftImages) {
        this.giftImages = giftImages;
    }

    public String getGiftFileUrl() {
        return giftFileUrl;
    }

    public void setGiftFileUrl(String giftFileUrl) {
        this.giftFileUrl = giftFileUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Boxed, so it is null when absent, and unboxing it for arithmetic then throws
     * NullPointerException.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
