/*
 * Serializable holder of one picture path string, exposed read-only.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class PictureUploadObj implements Serializable {
	private String picturePath;//图片路径

	public String getPicturePath() {
		return picturePath;
	}

}
