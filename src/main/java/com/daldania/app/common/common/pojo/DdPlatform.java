/*
 * Lists one bindable platform as an id and a display name, mapped by Jackson with unknown JSON
 * keys ignored and absent ones left null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 可绑定的平台
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPlatform {

    private Long id;
    private String platformName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
