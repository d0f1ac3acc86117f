/*
 * Read-only circle category with id, name, description and icon text.
 */
package com.zenmelia.lonsdle.obj;

public class CircleTypeVo {
	private String tId;//圈子id
	private String name;//名称
	private String remark;//说明
	private String icon;//图标

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public String getIcon() {
		return icon;
	}

}
