/*
 * Serializable bundle of sharing data: the target platform, a local image path, a web image
 * address, a link and the text. Every field except imageUrl has a setter, so a caller can build a
 * share from local values. imageUrl can only be read here.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class ShareObj implements Serializable {
	private String platName;//分享平台
	private String imagePath;//本地图片路径
	private String imageUrl;//网络图片地址
	private String url;//链接
	private String content;//分享内容

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
