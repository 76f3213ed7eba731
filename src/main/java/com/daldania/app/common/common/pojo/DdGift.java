/*
 * Holds one gift as read from JSON (id, title, images, price and animation file) plus a
 * client-only selection flag, a primitive that starts false.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 礼物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGift {

    private Long id;
    private String title;
    private List<String> images;
    //价格，单位点金分
    private Long price;
    //动画文件
    private String fileUrl;
    //仅客户端使用：是否为选中的礼物
    private boolean choose;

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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * price is a boxed Long in the unit named in the field's comment. It is null when omitted, so
     * check it before multiplying by a quantity.
     */
    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * Setting choose on one gift does not clear it on the others, so keeping a single selection is
     * up to the caller.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
