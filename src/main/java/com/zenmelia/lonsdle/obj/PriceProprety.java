/*
 * One priced option, held as strings: its type, such as print or packing, its name and its price.
 */
package com.zenmelia.lonsdle.obj;

public class PriceProprety {
	private String type;//类型（打印/包装）
	private String name;//名称
	private String price;//价格

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

}
