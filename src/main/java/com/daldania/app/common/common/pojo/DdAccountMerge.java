/*
 * Holds two account identities side by side, one numeric user id paired with a phone string and
 * another numeric user id paired with a nickname, as a plain getter and setter bean that Jackson
 * fills from JSON.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON properties with no matching field are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAccountMerge {

    private Long telUserid;

    private String tel;

    private Long weixinUserid;

    private String weixinNickname;

    public Long getTelUserid() {
        return telUserid;
    }

    public void setTelUserid(Long telUserid) {
        this.telUserid = telUserid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Long getWeixinUserid() {
        return weixinUserid;
    }

    public void setWeixinUserid(Long weixinUserid) {
        this.weixinUserid = weixinUserid;
    }

    public String getWeixinNickname() {
        return weixinNickname;
    }

    public void setWeixinNickname(String weixinNickname) {
        this.weixinNickname = weixinNickname;
    }
}
