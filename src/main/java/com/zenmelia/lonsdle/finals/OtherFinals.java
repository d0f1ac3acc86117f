/*
 * Collects the finish-all broadcast action, the page size, the local storage folders and the share
 * link.
 */
package com.zenmelia.lonsdle.finals;

import android.os.Environment;

/**
 * 其他常量
 */
public class OtherFinals {
	// 广播名
	public static final String BROAD_ACTION = "com.zenmelia.lonsdle.finshAllActivity";
	// 抓取分页
	public static final String PAGE_SIZE = "20";

	/**
	 * Computed once at class load from the external storage root, and the three folder constants
	 * below extend it, e.g. root + "/Lonsdle/image/".
	 */
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/Lonsdle/";
	/** 图片文件夹 */
	public static final String DIR_IMG = PATH_SD + "image/";
	/** 缓存文件夹 */
	public static final String DIR_CACHE = PATH_SD + "cache/";
	/** 字体文件夹 */
	public static final String DIR_TTF = PATH_SD + "ttf/";
	// 分享URL
	public static final String SHARE_URL = "http://www.lonsdale.cn/wap/app/";

}
