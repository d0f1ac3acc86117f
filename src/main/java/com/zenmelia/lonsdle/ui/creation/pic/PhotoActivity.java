/*
 * Hosts the album picker. It sets the layout and places PicActivity in fl_content.
 */
package com.zenmelia.lonsdle.ui.creation.pic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.util.FragmentOperateUtil;

/**
 * 相册：PicActivity（相册列表）和 ImageGridActivity（一个相册的图片）在 fl_content 中相互替换，选中的路径加入
 * Bimp.selectedPaths
 */
public class PhotoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo);
		// Only on a fresh start. After a recreation the fragment manager restores the shown
		// fragment itself, and adding another would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), PicActivity.class, R.id.fl_content,
					PicActivity.TAG, null, false);
		}
	}
}
