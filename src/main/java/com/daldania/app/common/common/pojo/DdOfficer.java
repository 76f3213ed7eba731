/*
 * Carries a verification officer's id and nickname for Jackson mapping, ignoring unknown JSON
 * keys. Either field stays null when absent.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 认证官
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdOfficer {

    private Long officerId;
    private String nickname;

    public Long getOfficerId() {
        return officerId;
    }

    public void setOfficerId(Long officerId) {
        this.officerId = officerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
