package com.zenmelia.lonsdle.obj;

import java.util.List;

/**
 * 相册（一个图片文件夹）
 */
public class ImageBucket {
	public int count = 0;//图片数量
	public String bucketName;//相册名称
	public List<ImageItem> imageList;//相册内的图片

}
