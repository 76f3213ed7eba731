/*
 * Holds the latest app version number and its download URL as read from JSON, with unknown
 * properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 应用版本
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdAppVersion {

    //版本号，与本地 versionCode 比较
    private Integer version;
    private String downloadUrl;

    /**
     * Boxed, so it is null when the JSON lacks it, and unboxing it for the versionCode comparison
     * would then throw.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
