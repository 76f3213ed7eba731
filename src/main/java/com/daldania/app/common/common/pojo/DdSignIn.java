/*
 * Holds a sign-in result, made up of consecutive days plus the points, coins and diamonds, filled
 * from JSON with unknown properties ignored.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdSignIn {

	private Integer continuousCount;	//连续签到天数
	private Long points;	//积分数量
	private Long coin;	//会员币数量
	private float diamond;	//钻石数量

	public Integer getContinuousCount() {
		return continuousCount;
	}

	public void setContinuousCount(Integer continuousCount) {
		this.continuousCount = continuousCount;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public Long getCoin() {
		return coin;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
	}

	public float getDiamond() {
		return diamond;
	}

	/**
	 * Diamond is a primitive float, so a missing value reads 0.0 rather than null, unlike the Long
	 * fields.
	 */
	public void setDiamond(float diamond) {
		this.diamond = diamond;
	}
}
