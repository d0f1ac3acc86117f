/*
 * Process-wide static fields with no initializer, so each reads 0 until something assigns it.
 */
package com.zenmelia.lonsdle;

/**
 * 屏幕尺寸
 */
public class AppSession {

	public static int Wid;

	public static int Hei;

	public static float Den;
}
