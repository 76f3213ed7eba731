/*
 * Groups three Long counts that are shown together, wishes, sales and stalls, into one bean for
 * JSON binding.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页展示数量
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DdDisplayCount {

    /**
     * Each count is a boxed Long, so null means not provided, which is distinct from zero.
     */
    private Long wishCount;

    private Long salesCount;

    private Long stallCount;

    public Long getWishCount() {
        return wishCount;
    }

    public void setWishCount(Long wishCount) {
        this.wishCount = wishCount;
    }

    public Long getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(Long salesCount) {
        this.salesCount = salesCount;
    }

    public Long getStallCount() {
        return stallCount;
    }

    public void setStallCount(Long stallCount) {
        this.stallCount = stallCount;
    }
}
