/*
 * Holds the asset-verification submission, with a separate value, description and image list for a
 * house and for a car, plus the review result. Jackson maps it and skips unknown keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 资产认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdProperty {

    /**
     * Values are strings, so amounts are kept exactly as typed and are not parsed or compared
     * here.
     */
    private String houseValue;
    private String houseProfile;
    /**
     * The house and car groups are independent. Either may be null while the other is set, and
     * nothing here requires both.
     */
    private List<String> houseImages;
    private String carValue;
    private String carProfile;
    private List<String> carImages;
    //驳回原因
    private String rejectInfo;
    //审核状态，3 为驳回
    private Integer status;

    public String getHouseValue() {
        return houseValue;
    }

    public void setHouseValue(String houseValue) {
        this.houseValue = houseValue;
    }

    public String getHouseProfile() {
        return houseProfile;
    }

    public void setHouseProfile(String houseProfile) {
        this.houseProfile = houseProfile;
    }

    public List<String> getHouseImages() {
        return houseImages;
    }

    public void setHouseImages(List<String> houseImages) {
        this.houseImages = houseImages;
    }

    public String getCarValue() {
        return carValue;
    }

    public void setCarValue(String carValue) {
        this.carValue = carValue;
    }

    public String getCarProfile() {
        return carProfile;
    }

    public void setCarProfile(String carProfile) {
        this.carProfile = carProfile;
    }

    /**
     * Returns the stored list without copying, so a change made through it shows up in this
     * object.
     */
    public List<String> getCarImages() {
        return carImages;
    }

    public void setCarImages(List<String> carImages) {
        this.carImages = carImages;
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
