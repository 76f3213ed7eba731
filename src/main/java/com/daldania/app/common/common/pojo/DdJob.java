/*
 * Holds the job-verification submission (company, position, proof images) together with its review
 * result, mapped by Jackson with unknown keys ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 职业认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdJob {

    private String company;
    private String position;
    /**
     * The setter stores the list by reference and the getter returns it as is, so it stays shared
     * with whoever set it.
     */
    private List<String> images;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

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

    /**
     * Null when the JSON omits status, which is distinct from the rejected value.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
