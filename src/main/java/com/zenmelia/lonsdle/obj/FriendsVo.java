/*
 * Holds one person in a follow or contact list, all as strings: the relation id, the other
 * member's id, nickname, avatar, follow flag, new-work flag, address-book name and sort initial.
 * Every field except tId and productNew has a setter, so a caller can fill in or change those
 * after the object exists. tId and productNew can only be read here.
 */
package com.zenmelia.lonsdle.obj;

public class FriendsVo {
	private String tId;//关注关系id
	private String consumerId;//对方会员id
	private String name;//昵称
	private String icon;//头像
	private String isAttention;//是否已关注（1--是）
	private String productNew;//是否有新作品（1--有）
	private String phoneName;//通讯录姓名
	private String pin;//排序用首字母

	public String gettId() {
		return tId;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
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

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getProductNew() {
		return productNew;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

}
