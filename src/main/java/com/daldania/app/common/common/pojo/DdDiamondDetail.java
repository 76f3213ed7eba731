/*
 * Holds one entry of a diamond history: a type code, the diamond amount, a remark and the creation
 * time, read from JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 蓝钻明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDiamondDetail {

    //见 StatusEnum.DiamondType
    private Integer type;
    private Long diamond;
    private String remark;
    private Date createTime;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Boxed Long amount. Apart from the type code, the class records no direction of change.
     */
    public Long getDiamond() {
        return diamond;
    }

    public void setDiamond(Long diamond) {
        this.diamond = diamond;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
