/*
 * Serializable garment style: name, sex, colour, front and back base images, base price and sizes,
 * all strings with getters only. StyleVo extends it and adds nothing, so both expose exactly these
 * fields.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class StyleObj implements Serializable {
	private String name;//款式名称
	private String sex;//性别
	private String color;//颜色
	private String icon_front;//正面底图
	private String icon_back;//反面底图
	private String basePrice;//基本价格
	private String styleSize;//尺码（逗号分隔）

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getColor() {
		return color;
	}

	public String getIcon_front() {
		return icon_front;
	}

	public String getIcon_back() {
		return icon_back;
	}

	public String getBasePrice() {
		return basePrice;
	}

	public String getStyleSize() {
		return styleSize;
	}
}
