/*
 * Formats millisecond timestamps with a new SimpleDateFormat on each call, using the device's
 * default locale and time zone.
 */
package com.zenmelia.lonsdle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 毫秒时间按格式转成字符串，如 format(time, "yyyy-MM-dd   HH:mm:ss")
	 */
	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
