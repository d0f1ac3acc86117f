/*
 * Reads the device image library through a ContentResolver and groups the pictures into albums by
 * folder. init must run before the first getImagesBucketList call, because the resolver is set
 * only there. The list is built from two queries, thumbnails first and then images newest first.
 * It is cached in the one shared instance until a caller asks for a refresh.
 */
package com.zenmelia.lonsdle.ui.creation.pic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenmelia.lonsdle.obj.ImageBucket;
import com.zenmelia.lonsdle.obj.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机里的图片，按所在文件夹分成相册（MediaStore）
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	private List<ImageBucket> bucketList;

	/**
	 * Creates the shared instance on first call. Both the resolver and the album cache live in it,
	 * so every caller sees the same ones.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 相册列表，最新的图片在前；refresh 为 false 时用上次读到的
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// A null cache forces a read even when refresh is false, so the first call always queries.
		if (refresh || bucketList == null) {
			HashMap<String, String> thumbnails = new HashMap<String, String>();
			// Maps each image id to its thumbnail file path. Images with no thumbnail row later
			// get a null thumbnailPath. A null cursor leaves this map empty.
			Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					thumbnails.put(cursor.getString(0), cursor.getString(1));
				}
				cursor.close();
			}
			// LinkedHashMap keeps albums in order of first appearance. Because rows arrive newest
			// first, the album holding the newest picture comes first, and each album's pictures
			// also stay newest first.
			LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The key is the bucket id, not the display name, so two folders with the same
					// name stay separate albums.
					ImageBucket bucket = buckets.get(cursor.getString(2));
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(3);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(cursor.getString(2), bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(1);
					item.thumbnailPath = thumbnails.get(item.imageId);
					bucket.imageList.add(item);
					bucket.count++;
				}
				cursor.close();
			}
			// Copies the values into a new list that replaces the old cache.
			bucketList = new ArrayList<ImageBucket>(buckets.values());
		}
		return bucketList;
	}
}
