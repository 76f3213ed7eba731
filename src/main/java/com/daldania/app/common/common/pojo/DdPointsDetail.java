/*
 * Stores one line of a points ledger: its type, amount, remark and time, mapped from JSON by
 * Jackson, which skips unknown keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 积分明细
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPointsDetail {

    //见 TypeEnum.PointsType
    private Integer type;
    /**
     * Boxed Long kept exactly as sent. No sign is applied from type in this class.
     */
    private Long points;
    private String remark;
    private Date createTime;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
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
