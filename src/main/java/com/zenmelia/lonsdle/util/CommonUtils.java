package com.zenmelia.lonsdle.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtils {

	public static final String YYYYMMDD = "yyyy-MM-dd";

	/**
	 * 毫秒时间按格式转成字符串
	 */
	public static String getStrDate(Long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
