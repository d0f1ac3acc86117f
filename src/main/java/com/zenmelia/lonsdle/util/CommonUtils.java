/*
 * Holds a shared date pattern and passes millisecond formatting on to DateUtil.
 */
package com.zenmelia.lonsdle.util;

/**
 * 通用工具
 */
public class CommonUtils {

	public static final String YYYYMMDD = "yyyy-MM-dd";

	/**
	 * 毫秒时间按格式转成字符串
	 */
	public static String getStrDate(Long time, String pattern) {
		return DateUtil.format(time, pattern);
	}
}
