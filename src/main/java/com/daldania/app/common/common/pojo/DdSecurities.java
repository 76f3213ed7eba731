/*
 * Holds one securities exchange record: an image, input and output addresses, quotation, quantity,
 * exchange rate, exchangeCoin, remark, status and creation time. Jackson fills it and skips
 * unknown keys. Nothing here computes one field from another.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 证券兑换
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdSecurities {

    private Long id;
    private String image;
    private String inputAddress;
    private String outputAddress;
    //报价
    private BigDecimal quotation;
    private Integer quantity;
    //兑换比率
    private BigDecimal exchangeRate;
    /**
     * A whole number held as a Long, unlike the BigDecimal rate beside it; it is null when absent.
     */
    private Long exchangeCoin;
    private String remark;
    private Integer status;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInputAddress() {
        return inputAddress;
    }

    public void setInputAddress(String inputAddress) {
        this.inputAddress = inputAddress;
    }

    public String getOutputAddress() {
        return outputAddress;
    }

    public void setOutputAddress(String outputAddress) {
        this.outputAddress = outputAddress;
    }

    /**
     * BigDecimal keeps the decimal digits exactly, without a double's rounding. Compare values
     * with compareTo, because equals also compares scale, so 1.5 and 1.50 are not equal.
     */
    public BigDecimal getQuotation() {
        return quotation;
    }

    public void setQuotation(BigDecimal quotation) {
        this.quotation = quotation;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * The same BigDecimal rules apply as for the quotation: use compareTo for comparisons, and
     * pass a rounding mode when dividing, since divide without one throws ArithmeticException for
     * a result like 1 divided by 3.
     */
    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Long getExchangeCoin() {
        return exchangeCoin;
    }

    public void setExchangeCoin(Long exchangeCoin) {
        this.exchangeCoin = exchangeCoin;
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
}
