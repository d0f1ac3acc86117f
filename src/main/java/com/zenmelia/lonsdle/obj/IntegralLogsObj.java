/*
 * Read-only record of one points change: its status, the points moved, the balance after the
 * change, and a time, all kept as strings.
 */
package com.zenmelia.lonsdle.obj;

public class IntegralLogsObj {
	private String status;//状态（1--获得，其他--消费）
	private String integral;//积分
	private String totalIntegral;//剩余积分
	private String createTime;//时间

	public String getStatus() {
		return status;
	}

	public String getIntegral() {
		return integral;
	}

	public String getTotalIntegral() {
		return totalIntegral;
	}

}
