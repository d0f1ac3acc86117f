/*
 * Checks phone numbers and postal codes with whole-string regular expressions; null or empty input
 * fails before any matching.
 */
package com.zenmelia.lonsdle.util;

import android.text.TextUtils;

/**
 * 格式校验
 */
public class VerifyUtil {

	/**
	 * 手机号：11 位，1 开头，第二位 3~9（收货地址）
	 */
	public static boolean isMobileNo(String mobiles) {
		// Example: 13912345678 passes, while 12912345678 fails on its second digit.
		return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 手机号：注册、找回密码用，规则同 isMobileNo
	 */
	public static boolean isMobileNO(String mobiles) {
		return isMobileNo(mobiles);
	}

	/**
	 * 邮编：6 位数字
	 */
	public static boolean isZipNo(String zipString) {
		return !TextUtils.isEmpty(zipString) && zipString.matches("^\\d{6}$");
	}
}
