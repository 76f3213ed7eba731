/*
 * Wraps a single pushed item as a type string, several optional ids and room fields, all nullable.
 * The clear method nulls every field so one instance can be refilled for a new item instead of
 * creating another.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 客户端推送消息，浏览历史包装类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdBrowserItem {

    /**
     * Free-form string; nothing here restricts which values are allowed.
     */
    private String type;
    private Long noticeid;
    private Long stallId;
    private Long sellUserid;
    private Long goodsId;
    private Long ddRemid;

    private Integer roomType;
    private String roomId;
    private String preset;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(Long noticeid) {
        this.noticeid = noticeid;
    }

    public Long getStallId() {
        return stallId;
    }

    public void setStallId(Long stallId) {
        this.stallId = stallId;
    }

    public Long getSellUserid() {
        return sellUserid;
    }

    public void setSellUserid(Long sellUserid) {
        this.sellUserid = sellUserid;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getDdRemid() {
        return ddRemid;
    }

    public void setDdRemid(Long ddRemid) {
        this.ddRemid = ddRemid;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }

    /**
     * Resets all nine fields to null, the same state as a freshly constructed object, so a reused
     * instance carries nothing over from its previous item; a field added to the class must also
     * be nulled here or its value would survive between uses.
     */
    public void clear() {
        this.type = null;
        this.noticeid = null;
        this.stallId = null;
        this.sellUserid = null;
        this.goodsId = null;
        this.ddRemid = null;
        this.roomType = null;
        this.roomId = null;
        this.preset = null;
    }
}
