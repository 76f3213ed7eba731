/*
 * Pairs a logistics company id with its display name for Jackson mapping. Unknown JSON keys are
 * ignored and missing ones leave null.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 物流公司
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdLogistics {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
