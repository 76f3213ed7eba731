/*
 * Carries one recommended goods entry as a plain Jackson-mapped bean. JSON keys not declared here
 * are skipped on reading instead of failing, and any declared field missing from the input stays
 * null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 推荐商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGoodsItem {

    private Long goodsId;
    private Long stallId;
    private Long serviceUserid;
    private String goodsTitle;
    /**
     * The setter keeps the caller's list reference and the getter hands that same list back, so
     * edits made through either are seen by this object.
     */
    private List<String> goodsImages;
    /**
     * startTime and endTime are stored independently, and nothing here checks that one comes
     * before the other.
     */
    private Date startTime;
    private Date endTime;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getStallId() {
        return stallId;
    }

    public void setStallId(Long stallId) {
        this.stallId = stallId;
    }

    public Long getServiceUserid() {
        return serviceUserid;
    }

    public void setServiceUserid(Long serviceUserid) {
        this.serviceUserid = serviceUserid;
    }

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

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
