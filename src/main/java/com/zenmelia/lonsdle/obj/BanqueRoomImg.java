/*
 * Mutable holder for a single image address string.
 */
package com.zenmelia.lonsdle.obj;

public class BanqueRoomImg {
	private String img;//图片地址

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
