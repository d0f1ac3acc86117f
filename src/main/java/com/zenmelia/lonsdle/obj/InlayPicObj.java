/*
 * An inlay picture's preview image and original image address, both read-only strings.
 */
package com.zenmelia.lonsdle.obj;

public class InlayPicObj {
	private String icon;//预览图
	private String url;//原图

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

}
