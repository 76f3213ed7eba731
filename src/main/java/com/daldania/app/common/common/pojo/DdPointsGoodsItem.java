/*
 * Describes one item in the points shop: its text, images, points price, stock, redeemed count,
 * status, type and the districts it will not ship to. Jackson maps it from JSON and drops unknown
 * keys, and boxed fields stay null when absent.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 积分商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPointsGoodsItem {

    private Long id;
    private String title;
    private String description;
    private List<String> images;
    //积分价
    private Long price;
    //库存
    private Long stock;
    //已兑换数
    private Long exchangeCount;
    //见 StatusEnum.PointsItemStatus
    private Integer status;
    //见 TypeEnum.PointsItemType
    private Integer type;
    //不发货的区县编码，以逗号分隔
    private String undeliverableArea;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    /**
     * stock and exchangeCount are independent values, and no method here derives one from the
     * other.
     */
    public Long getStock() {
        return stock;
    }

    public void setStock(Long stock) {
        this.stock = stock;
    }

    public Long getExchangeCount() {
        return exchangeCount;
    }

    public void setExchangeCount(Long exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the raw comma-separated string, and this class does no splitting. Whoever reads it
     * has to handle a null or empty value, and must note that the codes are text, unlike DdPcd's
     * Integer code.
     */
    public String getUndeliverableArea() {
        return undeliverableArea;
    }

    public void setUndeliverableArea(String undeliverableArea) {
        this.undeliverableArea = undeliverableArea;
    }
}
