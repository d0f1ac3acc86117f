/*
 * Read-only pair of a level name and its discount rate, both strings.
 */
package com.zenmelia.lonsdle.obj;

public class DiscountInfo {
	private String name;//等级名称
	private String rate;//折扣（百分比）

	public String getName() {
		return name;
	}

	public String getRate() {
		return rate;
	}

}
