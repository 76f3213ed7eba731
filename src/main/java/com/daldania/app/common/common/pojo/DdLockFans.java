/*
 * Describes one locked-fan user entry (id, nickname, phone and time created) as a Jackson-mapped
 * bean that ignores unknown JSON keys.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 锁粉用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdLockFans {

    private Long userid;
    private String nickName;
    /**
     * The phone number is kept as text, so leading zeros or symbols survive unchanged.
     */
    private String tel;
    /**
     * Any field missing from the JSON, this time included, stays null.
     */
    private Date createTime;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
