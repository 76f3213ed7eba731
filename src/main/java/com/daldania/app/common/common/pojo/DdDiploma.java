/*
 * Holds a diploma certification submission as read from JSON: education, graduation time, school,
 * proof images, and the review status with any rejection reason.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 学历认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDiploma {

    private String education;
    /**
     * graduateTime is a plain String, so no date format is parsed or enforced here.
     */
    private String graduateTime;
    private String school;
    private List<String> images;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGraduateTime() {
        return graduateTime;
    }

    public void setGraduateTime(String graduateTime) {
        this.graduateTime = graduateTime;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the caller's image list itself, not a copy.
     */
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
     * Boxed status. Compare it with equals so a missing value does not throw on unboxing, and read
     * rejectInfo together with the rejected code.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
