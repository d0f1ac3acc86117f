/*
 * A font's preview image and font file address, both read-only strings.
 */
package com.zenmelia.lonsdle.obj;

public class FontStyleObj {
	private String icon;//预览图
	private String url;//字体文件

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

}
