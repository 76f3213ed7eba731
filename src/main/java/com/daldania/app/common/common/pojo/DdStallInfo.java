/*
 * Holds the group-buy goods attached to a post: its id, title and images. It is read by Jackson
 * with unknown keys skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 动态所带的拼团商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdStallInfo {

    private Long goodsId;
    //以 | 分隔
    private String goodsTitle;
    private List<String> goodsImages;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * String.split takes a regex, so split this with "\\|"; split("|") would cut between every
     * character.
     */
    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public List<String> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<String> goodsImages) {
        this.goodsImages = goodsImages;
    }
}
