package com.zenmelia.lonsdle.obj;

public class StyleVo {
	private String name;//款式名称
	private String sex;//性别
	private String color;//颜色
	private String icon_front;//正面底图
	private String icon_back;//反面底图
	private String basePrice;//基本价格
	private String styleSize;//尺码（逗号分隔）

	public String getBasePrice() {
		return basePrice;
	}

	public String getStyleSize() {
		return styleSize;
	}

}
