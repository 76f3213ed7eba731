/*
 * Holds a chat service fee setting, filled by Jackson from JSON with unknown properties skipped.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdServiceFee {

	private Long chatFeesId;	//主键id
	private Long serviceFee;	//聊天服务费 单位为会员币
	private Integer serviceFreeTime;	//服务费免费时长 单位为分钟，为0表示无免费时长，即全部收费

	public Long getChatFeesId() {
		return chatFeesId;
	}

	public void setChatFeesId(Long chatFeesId) {
		this.chatFeesId = chatFeesId;
	}

	public Long getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Long serviceFee) {
		this.serviceFee = serviceFee;
	}

	public Integer getServiceFreeTime() {
		return serviceFreeTime;
	}

	/**
	 * Boxed, so null (unset) is distinct from 0, which the field comment defines as no free
	 * period.
	 */
	public void setServiceFreeTime(Integer serviceFreeTime) {
		this.serviceFreeTime = serviceFreeTime;
	}
}
