/*
 * Holds the professional-qualification submission (field, name, title and proof images) and its
 * review outcome as a Jackson-mapped bean that ignores unknown JSON keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 专业认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdProfessional {

    /**
     * The three descriptive fields are free text, and this class enforces no format or length on
     * them.
     */
    private String professionalField;
    private String professionalName;
    private String professionalTitle;
    private List<String> images;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getProfessionalField() {
        return professionalField;
    }

    public void setProfessionalField(String professionalField) {
        this.professionalField = professionalField;
    }

    public String getProfessionalName() {
        return professionalName;
    }

    public void setProfessionalName(String professionalName) {
        this.professionalName = professionalName;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    /**
     * The getter returns the stored list itself, so adding to it changes this object. It is null
     * when no images were sent.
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

    /**
     * Boxed, so an absent status is null and an unboxing comparison would throw
     * NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
