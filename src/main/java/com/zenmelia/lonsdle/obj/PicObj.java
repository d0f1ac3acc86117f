/*
 * Holds one picture path string, readable through its getter.
 */
package com.zenmelia.lonsdle.obj;

public class PicObj {
	private String picturePath;//图片路径

	public String getPicturePath() {
		return picturePath;
	}

}
