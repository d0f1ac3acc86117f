/*
 * Inherits EditAdapter's image grid unchanged; only a constructor that passes the path list
 * through is declared.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 发布时选的图片，最后一格（空路径）是添加图片：与编辑作品的图片格相同
 */
public class PublishAdapter extends EditAdapter {

	public PublishAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}
