/*
 * Runs app-wide setup once per process and offers static image display used by every base class
 * and adapter. onCreate initializes the image loader with plain default options, then the push
 * service. The static activity lists are shared registries for multi-screen flows; this file only
 * declares them and never fills or clears them.
 */
package com.zenmelia.lonsdle;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class LonsdleApplication extends Application {

	// 主界面
	public static List<Activity> homeAct = new ArrayList<Activity>();
	// 退出时结束的界面
	public static List<Activity> finishAct = new ArrayList<Activity>();
	// 下单流程的界面
	public static List<Activity> orderAct = new ArrayList<Activity>();
	// 创作流程的界面
	public static List<Activity> creationActs = new ArrayList<Activity>();
	// 优惠券流程的界面
	public static List<Activity> Coupons = new ArrayList<Activity>();

	/**
	 * Static flag that defaults to false.
	 */
	public static boolean isInterType;

	@Override
	public void onCreate() {
		// The image loader must be initialized here before any displayImage call; its defaults are
		// the non-rounded options.
		super.onCreate();
		// 图片加载
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getOptions(0)).build());
		// 推送
		JPushInterface.init(this);
	}

	/**
	 * 图片加载选项，radius 大于 0 时为圆角
	 */
	public static DisplayImageOptions getOptions(int radius) {
		// Builds fresh options on every call, with memory and disk caching. A radius of 10 gives
		// corners rounded by 10 pixels, while 0 or a negative value gives a plain image.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(radius > 0 ? new RoundedBitmapDisplayer(radius) : new SimpleBitmapDisplayer()).build();
	}

	public static void displayImage(ImageView iv, String url, int radius) {
		// Depends on the loader having been initialized in onCreate.
		ImageLoader.getInstance().displayImage(url, iv, getOptions(radius));
	}
}
