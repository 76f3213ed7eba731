/*
 * Holds the signed-in user's two tokens, userid, nickname and openid. Because Jackson skips
 * unknown keys, stored JSON with extra keys still loads, while a key missing from older stored
 * JSON leaves its field null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录用户，由 UserHolder 以 JSON 存储
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdTokenUser {

    /**
     * token and klmToken are separate Strings, and nothing here ties one to the other or checks
     * expiry.
     */
    private String token;
    private String klmToken;
    private Long userid;
    private String nickname;
    private String openid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKlmToken() {
        return klmToken;
    }

    public void setKlmToken(String klmToken) {
        this.klmToken = klmToken;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
