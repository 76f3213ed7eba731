/*
 * Holds one points-shop order: a snapshot of the goods (title, image, type and price), the
 * quantity and points paid, recipient contact, address or link, remark, status and timestamps.
 * Jackson fills it from JSON and skips unknown keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 积分订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPointsOrder {

    private Long id;
    /**
     * No goods id is kept, so the order carries its own copy of the title, image, type and price.
     */
    private String goodsTitle;
    private String goodsImage;
    //见 TypeEnum.PointsItemType
    private Integer goodsType;
    /**
     * goodsPrice, quantity and amount are set separately. This class does not compute amount from
     * the other two, so any values are passed through unchanged.
     */
    private Long goodsPrice;
    private Integer quantity;
    //支付积分
    private Long amount;
    private String consignee;
    private String contactTel;
    //实物为收货地址，虚拟商品为链接
    private String address;
    private String remark;
    //见 StatusEnum.PointsOrderStatus
    private Integer status;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public Integer getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType;
    }

    public Long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(Long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Boxed, so it is null when absent, and unboxing it directly throws NullPointerException.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    /**
     * The same string holds either a postal address or a link, so goodsType has to be checked
     * before treating it as one or the other.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * createTime and updateTime are independent. Nothing here orders them or sets updateTime when
     * status changes.
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
