/*
 * Pairs a platform name with the account bound on it, read from JSON with unknown properties
 * ignored; both are plain strings with no checks.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 已绑定的平台账号
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdBindPlatform {

    private String platformName;
    private String account;

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
