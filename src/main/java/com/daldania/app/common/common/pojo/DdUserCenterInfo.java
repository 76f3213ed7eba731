/*
 * Gathers a user's profile-page data as plain fields: identity, grades and counts, follow state,
 * coin balance, platform membership, roles and WeChat/Alipay binding. Jackson fills it from JSON
 * and skips properties the class does not declare. Apart from one-field accessors, the only shared
 * state is isFollowed, which two accessor pairs read and write.
 */
package com.daldania.app.common.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DdUserCenterInfo {

	private Long userid;
	private String username;
	private String tel;
	private String nickname;
	private String headPortrait;
	private Integer isVerification;
	private Integer charmGrade;
	private Integer richGrade;
	private Long charmCount;
	private Long richCount;
	private Long praiseCount;
	private boolean isFollowed;
	private Long coin;
	private Long douyin;
	private Long huoshan;
	private Long fansCount;
	private Long followCount;
	private Integer msgUnread;
	private Integer isPlatformBind;	//是否为平台会员 1为是 0为否
	private String roles;	//用户角色 多个角色用,号分隔 角色值为Platform、Vendor、Student 分别表示大转盘玩家(平台会员)、销售商家、学生(女生)

	private Integer wxBind; // 微信是否绑定
	private String wxName; // 微信昵称
	private Integer alipayBind; // 支付宝是否绑定
	private String alipayName; // 支付宝昵称
	private String openid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public Integer getWxBind() {
		return wxBind;
	}

	/**
	 * Binding flags are boxed Integers. wxName and alipayName are stored independently of them, so
	 * a name may be present while its flag is 0 or null.
	 */
	public void setWxBind(Integer wxBind) {
		this.wxBind = wxBind;
	}

	public String getWxName() {
		return wxName;
	}

	public void setWxName(String wxName) {
		this.wxName = wxName;
	}

	public Integer getAlipayBind() {
		return alipayBind;
	}

	public void setAlipayBind(Integer alipayBind) {
		this.alipayBind = alipayBind;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	/**
	 * isFollowed() and getIsFollowed() return the same field. Under Jackson's bean naming the
	 * first is the property "followed" and the second "isFollowed", so serialized output can carry
	 * both keys with one value.
	 */
	public boolean isFollowed() {
		return isFollowed;
	}

	/**
	 * setFollowed and setIsFollowed write the same field. If input JSON carries both keys,
	 * whichever is applied last decides the value.
	 */
	public void setFollowed(boolean followed) {
		isFollowed = followed;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Integer getIsVerification() {
		return isVerification;
	}

	public void setIsVerification(Integer isVerification) {
		this.isVerification = isVerification;
	}

	public Integer getCharmGrade() {
		return charmGrade;
	}

	public void setCharmGrade(Integer charmGrade) {
		this.charmGrade = charmGrade;
	}

	public Integer getRichGrade() {
		return richGrade;
	}

	public void setRichGrade(Integer richGrade) {
		this.richGrade = richGrade;
	}

	public Long getCharmCount() {
		return charmCount;
	}

	public void setCharmCount(Long charmCount) {
		this.charmCount = charmCount;
	}

	public Long getRichCount() {
		return richCount;
	}

	public void setRichCount(Long richCount) {
		this.richCount = richCount;
	}

	public Long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean followed) {
		isFollowed = followed;
	}

	public Long getCoin() {
		return coin;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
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

	public Long getFansCount() {
		return fansCount;
	}

	public void setFansCount(Long fansCount) {
		this.fansCount = fansCount;
	}

	public Long getFollowCount() {
		return followCount;
	}

	public void setFollowCount(Long followCount) {
		this.followCount = followCount;
	}

	public Integer getMsgUnread() {
		return msgUnread;
	}

	public void setMsgUnread(Integer msgUnread) {
		this.msgUnread = msgUnread;
	}

	public Integer getIsPlatformBind() {
		return isPlatformBind;
	}

	/**
	 * 1 means the user is a platform member and 0 means not. As a boxed Integer it may also be
	 * null when unset.
	 */
	public void setIsPlatformBind(Integer isPlatformBind) {
		this.isPlatformBind = isPlatformBind;
	}

	public String getRoles() {
		return roles;
	}

	/**
	 * Roles are one comma-separated string such as "Platform,Vendor", stored as given. A
	 * membership check must split on commas rather than compare the whole string.
	 */
	public void setRoles(String roles) {
		this.roles = roles;
	}
}
