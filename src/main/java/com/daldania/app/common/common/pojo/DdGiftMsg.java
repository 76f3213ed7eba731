/*
 * Holds one gift message for the animation queue, read from JSON with unknown properties ignored:
 * the gift's title, image and quantity, its animation file, the sender's nickname and a source
 * type code.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 礼物动画队列中的一条
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftMsg {

    private String giftTitle;
    private String giftImage;
    private Integer quantity;
    //动画文件
    private String fileUrl;
    //送礼人昵称
    private String nickname;
    //见 TypeEnum.GiftMsgType
    private Integer fromType;

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    /**
     * quantity is boxed and null when the JSON omits it, so unboxing it for display needs a check.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * fromType is a raw Integer code, and no validation happens here.
     */
    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }
}
