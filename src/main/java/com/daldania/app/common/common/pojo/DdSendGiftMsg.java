/*
 * Carries one gift-sending event as plain data: the gift, its count, and the sender's and
 * receiver's ids and names.
 */
package com.daldania.app.common.common.pojo;

public class DdSendGiftMsg {

	private DdGift gift;	//礼物
	private Integer num;	//礼物数量
	private Long sendUserId;	//礼物赠送人
	private String sendUserName;	// 赠送人名称
	private Long toUserid;	//礼物接收者id
	private String toUserName;	//礼物接收者名称
	/**
	 * Primitive long, so an unset send time reads 0 instead of null, unlike the boxed fields
	 * around it.
	 */
	private long toTime;	//礼物送出时间

	public DdGift getGift() {
		return gift;
	}

	public void setGift(DdGift gift) {
		this.gift = gift;
	}

	public Integer getNum() {
		return num;
	}

	/**
	 * The count is a boxed Integer and may be null; no check keeps it positive.
	 */
	public void setNum(Integer num) {
		this.num = num;
	}

	public Long getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(Long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public Long getToUserid() {
		return toUserid;
	}

	public void setToUserid(Long toUserid) {
		this.toUserid = toUserid;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public long getToTime() {
		return toTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
}
