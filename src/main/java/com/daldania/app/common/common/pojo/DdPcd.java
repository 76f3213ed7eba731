/*
 * Pairs a province, city or district code with its name for Jackson mapping, with unknown keys
 * ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 省市区
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdPcd {

    /**
     * Held as an Integer, unlike the comma-separated text codes in
     * DdPointsGoodsItem.undeliverableArea.
     */
    private Integer code;
    private String name;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
