/*
 * Holds one group-buy order: the stall and goods it belongs to, the quantity, the money amounts,
 * the payment reference and method, a status code, delivery contact details, a remark, a
 * customer-service user id, and the creation and delivery times. Jackson fills it from JSON and
 * skips unknown keys. No amount is computed or checked here; each value is taken as given, and
 * boxed fields stay null when missing.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;

/**
 * 拼团订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdStallOrder {

    private Long id;
    private Long stallId;
    private Long goodsId;
    private String goodsTitle;
    private List<String> goodsImages;
    /**
     * An Integer while the amounts are Long; multiplying the quantity by an amount unboxes both
     * and throws NullPointerException if either is null.
     */
    private Integer quantity;
    //金额均以分为单位
    private Long originalPrice;
    /**
     * Like originalPrice, in fen, so 9950 is 99.50. Long division 9950 / 100 gives 99, so format
     * with BigDecimal.valueOf(9950, 2) to keep the cents. The same applies to the finish, change
     * and refund amounts.
     */
    private Long paymentAmount;
    private Long finishPrice;
    private Long finishAmount;
    private Long changeAmount;
    private Long refundAmount;
    private Long payOrderId;
    private Integer payingWays;
    //见 StatusEnum.OrderStatus
    private Integer status;
    /**
     * The consignee, phone and address are plain Strings with no format check here.
     */
    private String consignee;
    private String contactTel;
    private String address;
    private String remark;
    private Long serviceUserid;
    private Date createTime;
    private Date deliveryTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStallId() {
        return stallId;
    }

    public void setStallId(Long stallId) {
        this.stallId = stallId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    /**
     * Returns the stored list itself, so adding to it changes this order.
     */
    public List<String> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<String> goodsImages) {
        this.goodsImages = goodsImages;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Long getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Long getFinishPrice() {
        return finishPrice;
    }

    public void setFinishPrice(Long finishPrice) {
        this.finishPrice = finishPrice;
    }

    public Long getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(Long finishAmount) {
        this.finishAmount = finishAmount;
    }

    public Long getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(Long changeAmount) {
        this.changeAmount = changeAmount;
    }

    public Long getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Long refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Long getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(Long payOrderId) {
        this.payOrderId = payOrderId;
    }

    /**
     * A bare Integer code; unlike status it has no enum in StatusEnum, and it is null when absent.
     */
    public Integer getPayingWays() {
        return payingWays;
    }

    public void setPayingWays(Integer payingWays) {
        this.payingWays = payingWays;
    }

    /**
     * Holds an OrderStatus code from 0 to 4; for example, 4 is ORDER_PAYED_TO_REFUND.
     * OrderStatus.ORDER_PAY_WAIT.getName(status) gives its display name, or null for a code
     * outside that range.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Long getServiceUserid() {
        return serviceUserid;
    }

    public void setServiceUserid(Long serviceUserid) {
        this.serviceUserid = serviceUserid;
    }

    /**
     * createTime and deliveryTime are mutable Dates returned as stored, so copy one before
     * changing it.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
