/*
 * Describes one gift picked up by polling, read from JSON by Jackson with unknown keys dropped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 轮询到的礼物
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdListenerGift {

    private String title;
    private String image;
    /**
     * Boxed, so a missing quantity reads as null rather than 0. Unboxing it for arithmetic would
     * then throw NullPointerException.
     */
    private Integer quantity;
    private String fileUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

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
}
