/*
 * Describes one after-sale case as a mutable bean: an id, the seller's user id, a numeric status
 * with a separate text message, a remark, and two parallel sets of address, contact phone,
 * consignee and logistics fields, one plain and one prefixed with return. Each field is touched
 * only by its own getter and setter, so the bean enforces no rule tying fields together; callers
 * set whatever they have and the rest stays null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties with no matching field instead of throwing, so a payload carrying
 * extra keys still binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAfterSale {

    private Long id;

    private Long sellDdUserid;

    /**
     * Status and statusMsg are independent fields; setting one does not update the other, so
     * whoever fills the bean must keep them consistent.
     */
    private Integer status;

    private String statusMsg;

    private String afterSaleRemark;

    private String address;

    /**
     * Phone numbers are plain strings, so leading zeros and plus signs survive intact.
     */
    private String contactTel;

    private String consignee;

    /**
     * The logistics name and number are stored as given strings, with no format check.
     */
    private String logisticsComName;

    private String logisticsNumber;


    /**
     * The return-prefixed fields mirror the five plain shipping fields one for one and stay null
     * until set separately.
     */
    private String  returnAddress ;
    private String returnContactTel;

    private String returnConsignee;
    private String returnLogisticsComName;
    private String returnLogisticsNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSellDdUserid() {
        return sellDdUserid;
    }

    public void setSellDdUserid(Long sellDdUserid) {
        this.sellDdUserid = sellDdUserid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getAfterSaleRemark() {
        return afterSaleRemark;
    }

    public void setAfterSaleRemark(String afterSaleRemark) {
        this.afterSaleRemark = afterSaleRemark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getLogisticsComName() {
        return logisticsComName;
    }

    public void setLogisticsComName(String logisticsComName) {
        this.logisticsComName = logisticsComName;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public void setLogisticsNumber(String logisticsNumber) {
        this.logisticsNumber = logisticsNumber;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getReturnContactTel() {
        return returnContactTel;
    }

    public void setReturnContactTel(String returnContactTel) {
        this.returnContactTel = returnContactTel;
    }

    public String getReturnConsignee() {
        return returnConsignee;
    }

    public void setReturnConsignee(String returnConsignee) {
        this.returnConsignee = returnConsignee;
    }

    public String getReturnLogisticsComName() {
        return returnLogisticsComName;
    }

    public void setReturnLogisticsComName(String returnLogisticsComName) {
        this.returnLogisticsComName = returnLogisticsComName;
    }

    public String getReturnLogisticsNumber() {
        return returnLogisticsNumber;
    }

    public void setReturnLogisticsNumber(String returnLogisticsNumber) {
        this.returnLogisticsNumber = returnLogisticsNumber;
    }
}
