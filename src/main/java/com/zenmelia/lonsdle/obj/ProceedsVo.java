/*
 * Earnings summary held as strings: the sold count and earnings for the current period, the same
 * two as running totals, and a status flag. All are read through getters.
 */
package com.zenmelia.lonsdle.obj;

public class ProceedsVo {
	private String currentCount;//本期售出数
	private String currentPrice;//本期收益
	private String totalCount;//累计售出数
	private String totalPrice;//累计收益
	private String status;//状态（1--结算中）

	public String getCurrentCount() {
		return currentCount;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getStatus() {
		return status;
	}

}
