/*
 * Holds the state of a chat room application as read from JSON: a status code, a remark and the
 * last update time.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 聊天室申请
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdChatroomApplyInfo {

    //3 为驳回
    private Integer status;
    private String remark;
    private Date updateTime;

    /**
     * Boxed, so compare it with equals against 3 rather than unboxing a value that may be null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
