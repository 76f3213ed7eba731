/*
 * Describes a paid item offer: gift id, title, image and file URL strings, price, quantity, a
 * free-time figure and service text. It is a passive holder; price, quantity and free time are
 * stored independently, and nothing here multiplies price by quantity or checks that any value is
 * positive.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 计费服务配置属性类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdChatTime {

    private Long giftId;
    private String giftTitle;
    private String giftImages;
    private String giftFileUrl;
    /**
     * A Long price in whatever unit the caller uses, with no decimals, so amounts must be whole
     * numbers.
     */
    private Long giftPrice;
    private Integer quantity;
    /**
     * An Integer whose unit is not stated in the code; null when absent from the JSON.
     */
    private Integer freeTime;
    private String serviceContent;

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

    public String getGiftImages() {
        return giftImages;
    }

    public void setGiftImages(String giftImages) {
        this.giftImages = giftImages;
    }

    public String getGiftFileUrl() {
        return giftFileUrl;
    }

    public void setGiftFileUrl(String giftFileUrl) {
        this.giftFileUrl = giftFileUrl;
    }

    public Long getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(Long giftPrice) {
        this.giftPrice = giftPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(Integer freeTime) {
        this.freeTime = freeTime;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

}
