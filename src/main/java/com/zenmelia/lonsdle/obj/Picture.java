/*
 * Serializable pair of a full-size image address and its thumbnail address, read-only.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class Picture implements Serializable {
	private String url;//原图
	private String iconUrl;//缩略图

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

}
