/*
 * Holds two strings, a securities address and a remark, for Jackson to bind, ignoring unknown JSON
 * properties. It has no logic beyond its getter and setter pairs.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdSecuritiesInfo {

    //证券公司地址
    private String securitiesAddress;

    //备注
    private String remark;

    public String getSecuritiesAddress() {
        return securitiesAddress;
    }

    public void setSecuritiesAddress(String securitiesAddress) {
        this.securitiesAddress = securitiesAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
