/*
 * Pairs a coin amount with an integer remark code for one settlement line; both are nullable boxed
 * values.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdGiftSettlementDetail {

    /**
     * 付款金币
     */
    private Long coin;

    /**
     * Despite the name, this is an Integer code rather than text.
     */
    private Integer remark;

    public Long getCoin() {
        return coin;
    }

    public void setCoin(Long coin) {
        this.coin = coin;
    }

    public Integer getRemark() {
        return remark;
    }

    public void setRemark(Integer remark) {
        this.remark = remark;
    }
}
