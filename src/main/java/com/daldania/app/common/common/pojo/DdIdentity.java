/*
 * Holds the identity-verification form and its review outcome as a Jackson-mapped bean. Unknown
 * JSON keys are ignored and absent fields remain null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 身份认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdIdentity {

    private String fullName;
    /**
     * Height, age and weight are plain strings, so this class does no numeric parsing or range
     * check and keeps any text as given, including an empty one.
     */
    private String height;
    private String age;
    private String weight;
    private String starSign;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStarSign() {
        return starSign;
    }

    public void setStarSign(String starSign) {
        this.starSign = starSign;
    }

    public String getRejectInfo() {
        return rejectInfo;
    }

    public void setRejectInfo(String rejectInfo) {
        this.rejectInfo = rejectInfo;
    }

    /**
     * Boxed Integer, so a response without status yields null here, which matches neither the
     * rejected value nor any other code.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
