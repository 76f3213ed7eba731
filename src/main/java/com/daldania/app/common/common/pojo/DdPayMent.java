/*
 * Records one payment's amount, status, error text and last update time, read from JSON by Jackson
 * with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 支付记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPayMent {

    private Long id;
    //金额，单位分
    private Long payAmount;
    //见 StatusEnum.Pay
    private Integer status;
    /**
     * errMsg sits beside status with no link between them, and this class does not clear it when
     * status changes.
     */
    private String errMsg;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The amount is in the smallest unit, so 1999 means 19.99. Dividing it by 100 in integer math
     * gives 19 and drops the .99.
     */
    public Long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
