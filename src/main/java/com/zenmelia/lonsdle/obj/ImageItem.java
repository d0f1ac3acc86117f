/*
 * Groups one image's id, path and thumbnail path as public, unchecked fields.
 */
package com.zenmelia.lonsdle.obj;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String thumbnailPath;
	public String imagePath;
	public String imageId;

}
