/*
 * Builds zoomable pages for a ViewPager from a list of BanqueRoomImg entries. instantiateItem maps
 * each pager position onto the list by modulo and starts an asynchronous ImageLoader fetch of that
 * entry's image. A progress dialog stays up until the fetch ends, whether it completes, fails or
 * is cancelled. Tapping the page reports the wrapped list index through the inherited listener,
 * and the PhotoView is added to the container and returned as the page object.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.widget.CustomProgressDialog;
import com.zenmelia.lonsdle.widget.photoview.PhotoView;
import com.zenmelia.lonsdle.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class PopBannerAdapter extends BaseVPAdapter<BanqueRoomImg> {

	public PopBannerAdapter(ArrayList<BanqueRoomImg> list, Context context) {
		super(list, context, -1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final PhotoView iv = new PhotoView(mContext);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The modulo lets positions run past the end of the list. With 3 images, position 7 loads
		// index 1. An empty list makes the modulo throw ArithmeticException.
		ImageLoader.getInstance().loadImage(mList.get(position % mList.size()).getImg(),options, new ImageLoadingListener() {
			
			// Each page load gets its own dialog because the dialog is created per listener
			// instance, and each of the three end callbacks dismisses it.
			CustomProgressDialog cusProDialog=CustomProgressDialog.createDialog(mContext, "");
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				cusProDialog.show();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				cusProDialog.dismiss();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				cusProDialog.dismiss();
				try {
					iv.setImageBitmap(loadedImage);
				} catch (Exception e) {
				}

			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				cusProDialog.dismiss();
			}
		});
		iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// The same modulo is used here, so the index reported matches the image shown.
				if (listener != null)
					listener.onCustomerListener(view, position % mList.size());
			}
		});
		container.addView(iv);
		return iv;
	}


}
