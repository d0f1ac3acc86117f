/*
 * Serializable member profile held as strings. It covers identity, profile details, level and
 * points, counters, new-activity values and the payout account. Only name, sex, profession, icon
 * and the two payout fields have setters, so a profile edit can change those locally. The id,
 * level, points, counts and new-activity values stay read-only here.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class UserObj implements Serializable {
	private String tId;//会员id
	private String mobile;//手机号
	private String name;//昵称
	private String sex;//性别（1--男，2--女）
	private String profession;//职业
	private String icon;//头像
	private String level;//等级
	private String integral;//积分
	/**
	 * These counts are numeric text. Code that compares or adds them must parse them first, and
	 * Integer.parseInt throws NumberFormatException on empty or null text.
	 */
	private String fansCount;//粉丝数
	private String attentionCount;//关注数
	private String couponCount;//可用优惠券数
	private String attentionNew;//新关注
	private String fansNew;//新粉丝
	private String orderNew;//新订单
	private String commentsNew;//新评论
	private String alipayName;//支付宝姓名
	private String alipayNo;//支付宝账号

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLevel() {
		return level;
	}

	public String getIntegral() {
		return integral;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public String getCouponCount() {
		return couponCount;
	}

	public String getAttentionNew() {
		return attentionNew;
	}

	public String getFansNew() {
		return fansNew;
	}

	public String getOrderNew() {
		return orderNew;
	}

	public String getCommentsNew() {
		return commentsNew;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	public String getAlipayNo() {
		return alipayNo;
	}

	public void setAlipayNo(String alipayNo) {
		this.alipayNo = alipayNo;
	}

}
