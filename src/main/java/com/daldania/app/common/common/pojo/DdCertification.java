/*
 * Holds certification data in one JSON-mapped class used for two shapes: six per-category flags,
 * where 1 means passed, and the fields of a single review task entry. Nothing links the two
 * groups, so fields a response does not carry stay null. All fields are boxed, and unknown JSON
 * properties are ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 各项认证是否通过 1是
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdCertification {

    /**
     * Each flag is a boxed Integer and only 1 means passed, so null or any other value should be
     * read as not passed.
     */
    private Integer identity;
    private Integer job;
    private Integer income;
    private Integer property;
    private Integer professional;
    private Integer diploma;
    // 认证审核任务（getMyTaskList）的一条：认证id、类别1-6、状态（1未审核 2通过 3未通过）、申请人与时间
    private Long id;
    private Integer type;
    /**
     * Unlike the six flags, where 1 means passed, status 1 here is the pending code; mixing the
     * two scales would show pending tasks as passed.
     */
    private Integer status;
    private Long userid;
    private String fromNickname;
    /**
     * getCreateTime returns the stored Date itself, not a copy.
     */
    private Date createTime;

    public Integer getIdentity() {
        return identity;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public Integer getJob() {
        return job;
    }

    public void setJob(Integer job) {
        this.job = job;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Integer getProperty() {
        return property;
    }

    public void setProperty(Integer property) {
        this.property = property;
    }

    public Integer getProfessional() {
        return professional;
    }

    public void setProfessional(Integer professional) {
        this.professional = professional;
    }

    public Integer getDiploma() {
        return diploma;
    }

    public void setDiploma(Integer diploma) {
        this.diploma = diploma;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
