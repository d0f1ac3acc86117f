/*
 * Serializable, read-only record of one coupon: its id, name, amount, end date and coupon number,
 * all kept as strings and exposed only through getters.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class CouponNoVo implements Serializable {
	private String tId;//优惠券id
	private String name;//名称
	private String amount;//金额
	private String endTime;//截止日期
	private String couponNumber;//券号

	public String gettId() {
		return tId;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCouponNumber() {
		return couponNumber;
	}

}
