/*
 * Holds a freight amount in cents plus a 1/0 out-of-stock flag, filled from JSON with unknown
 * properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdStallFreight {

	private Long freight;	//运费，单位分
	private Integer stockOut;	//是否无货 1是 0否

	public Long getFreight() {
		return freight;
	}

	public void setFreight(Long freight) {
		this.freight = freight;
	}

	public Integer getStockOut() {
		return stockOut;
	}

	public void setStockOut(Integer stockOut) {
		this.stockOut = stockOut;
	}
}
