/*
 * Holds withdrawal limits in cents and the fee rate, filled from JSON with unknown properties
 * ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdWithdrawInfo {

	private Long withdrawMinimumLimit;	//最低提现限制，单位分
	private Long withdrawServiceFeeRatio;	//提现手续费比率，i.e.5表示5%的手续费,抽取
	private Long withdrawClientMaximumLimit;	//用户客户端最高提现限制，单位分

	public Long getWithdrawMinimumLimit() {
		return withdrawMinimumLimit;
	}

	public void setWithdrawMinimumLimit(Long withdrawMinimumLimit) {
		this.withdrawMinimumLimit = withdrawMinimumLimit;
	}

	public Long getWithdrawServiceFeeRatio() {
		return withdrawServiceFeeRatio;
	}

	/**
	 * The ratio is a whole percentage: 5 means 5%, so a 10000-cent withdrawal carries a 500-cent
	 * fee. This class only stores the number and applies nothing.
	 */
	public void setWithdrawServiceFeeRatio(Long withdrawServiceFeeRatio) {
		this.withdrawServiceFeeRatio = withdrawServiceFeeRatio;
	}

	public Long getWithdrawClientMaximumLimit() {
		return withdrawClientMaximumLimit;
	}

	public void setWithdrawClientMaximumLimit(Long withdrawClientMaximumLimit) {
		this.withdrawClientMaximumLimit = withdrawClientMaximumLimit;
	}
}
