/*
 * Holds one delivery address as Jackson reads it from JSON, with unknown properties ignored so
 * extra fields do not fail parsing. Each field is only stored and returned through its plain
 * getter and setter. No method derives one field from another, so fullAddress is not rebuilt when
 * province, city, district or address change.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收货地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAddress {

    private Long addressId;
    //收货人
    private String name;
    //联系电话
    private String tel;
    /**
     * Province, city and district are separate display strings. The numeric districtCode below is
     * stored on its own, and nothing here checks that the two agree.
     */
    private String province;
    private String city;
    private String district;
    //区县编码
    private Integer districtCode;
    //详细地址
    private String address;
    //省市区加详细地址
    private String fullAddress;
    /**
     * Integer code whose values this class does not define; it stays null when the JSON omits it.
     */
    private Integer addressType;
    //是否默认地址 1是 0否
    private Integer isDefault;

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Integer getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(Integer districtCode) {
        this.districtCode = districtCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public Integer getAddressType() {
        return addressType;
    }

    public void setAddressType(Integer addressType) {
        this.addressType = addressType;
    }

    /**
     * Returns the boxed flag as stored, so a missing value is null. Comparing with
     * Integer.valueOf(1).equals(...) avoids the NullPointerException that unboxing null would
     * throw.
     */
    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }
}
