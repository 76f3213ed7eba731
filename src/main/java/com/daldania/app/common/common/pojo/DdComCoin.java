/*
 * Holds three named Long amounts side by side for JSON binding, each null until set.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown keys in the payload are ignored, so entries beyond these three do not cause an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdComCoin {


    private Long dianjin;

    private Long huoshan;

    private Long douyin;

    public Long getDianjin() {
        return dianjin;
    }

    public void setDianjin(Long dianjin) {
        this.dianjin = dianjin;
    }

    public Long getDouyin() {
        return douyin;
    }

    public void setDouyin(Long douyin) {
        this.douyin = douyin;
    }

    public Long getHuoshan() {
        return huoshan;
    }

    public void setHuoshan(Long huoshan) {
        this.huoshan = huoshan;
    }
}
