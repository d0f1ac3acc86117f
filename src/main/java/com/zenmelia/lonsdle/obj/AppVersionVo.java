/*
 * Version-check result with read-only text fields; isupdate is a string, so compare it with "1"
 * rather than parse it.
 */
package com.zenmelia.lonsdle.obj;

public class AppVersionVo {
	private String isupdate;//是否有新版本（1--有）
	private String appVersion;//最新版本号
	private String url;//下载地址

	public String getIsupdate() {
		return isupdate;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getUrl() {
		return url;
	}

}
