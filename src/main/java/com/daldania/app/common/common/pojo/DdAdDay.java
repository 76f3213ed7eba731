/*
 * Carries one day's record: a date kept as a string, a numeric estimation and a creation
 * timestamp, exposed through plain accessors for Jackson binding.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Extra JSON fields are ignored, and any field absent from the payload stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAdDay {

    private String adDate;
    private Long estimation;
    private Date createTime;

    public String getAdDate() {
        return adDate;
    }

    public void setAdDate(String adDate) {
        this.adDate = adDate;
    }

    public Long getEstimation() {
        return estimation;
    }

    public void setEstimation(Long estimation) {
        this.estimation = estimation;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
