/*
 * One serializable order line: a nested ProductVo plus count, unit price, sex, style, size, print
 * method and packing, all strings with getters only. Serializing it needs the ProductVo it holds
 * to be serializable as well.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class OrderDetailVo implements Serializable {
	private ProductVo product;//商品
	private String count;//数量
	private String amount;//单价
	private String sex;//性别
	private String styleName;//款式
	private String size;//尺寸
	private String print;//印花方式
	private String pack;//包装

	public ProductVo getProduct() {
		return product;
	}

	public String getCount() {
		return count;
	}

	public String getAmount() {
		return amount;
	}

	public String getSex() {
		return sex;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getSize() {
		return size;
	}

	public String getPrint() {
		return print;
	}

	public String getPack() {
		return pack;
	}

}
