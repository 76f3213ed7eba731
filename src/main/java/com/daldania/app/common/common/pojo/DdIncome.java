/*
 * Holds the income-verification submission, its proof images and its review result as a
 * Jackson-mapped bean that skips unknown JSON keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 收入认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdIncome {

    /**
     * The amount is free text rather than a number, so any format the sender uses is kept
     * unchanged.
     */
    private String amount;
    private String remark;
    private List<String> images;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy. It is null when the key was absent or null in
     * the JSON.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getRejectInfo() {
        return rejectInfo;
    }

    public void setRejectInfo(String rejectInfo) {
        this.rejectInfo = rejectInfo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
