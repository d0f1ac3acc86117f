/*
 * Serializable member profile whose counts and flags are all strings. Compare isAttention and sex
 * as text, and parse the fan and follow counts before doing arithmetic on them. name is the only
 * field with a setter. Being Serializable lets a profile be passed as the "data" intent extra.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class ConsumerVo implements Serializable {
	private String tId;//会员id
	private String name;//昵称
	private String icon;//头像
	private String level;//等级
	private String sex;//性别（1--男，2--女）
	private String profession;//职业
	private String mobile;//手机号
	private String fansCount;//粉丝数
	private String attentionCount;//关注数
	private String isAttention;//是否已关注（1--是）

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getLevel() {
		return level;
	}

	public String getSex() {
		return sex;
	}

	public String getProfession() {
		return profession;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public String getIsAttention() {
		return isAttention;
	}

}
