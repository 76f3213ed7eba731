/*
 * Holds the user's role flags as Integers filled by Jackson, and a missing flag stays null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户权限 1为有
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdRole {

    //主播
    private Integer anchor;
    //认证审核人员
    private Integer certificationOfficer;

    /**
     * Compare with Integer.valueOf(1).equals(getAnchor()) rather than unboxing, because unboxing
     * throws on null when the flag is absent.
     */
    public Integer getAnchor() {
        return anchor;
    }

    public void setAnchor(Integer anchor) {
        this.anchor = anchor;
    }

    public Integer getCertificationOfficer() {
        return certificationOfficer;
    }

    public void setCertificationOfficer(Integer certificationOfficer) {
        this.certificationOfficer = certificationOfficer;
    }
}
