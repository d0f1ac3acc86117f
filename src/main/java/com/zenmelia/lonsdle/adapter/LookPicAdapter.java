package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.lonsdle.widget.CustomProgressDialog;
import com.zenmelia.lonsdle.widget.photoview.PhotoView;

import java.util.ArrayList;

public class LookPicAdapter extends BaseVPAdapter<String> {

    public LookPicAdapter(ArrayList<String> mList, Context context) {
        super(mList, context, -1);
    }

    @Override
    public int getCount() {
        // The result always equals the list size: null or empty gives 0, one path keeps the
        // initial 1, and more paths give their count.
        int count = 1;
		if (null == mList || mList.size() == 0) {
			count = 0;
		} else if (mList.size() != 1) {
			count = mList.size();
		} 
		return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
        // The modulo keeps the index inside the list. With 3 paths, position 4 loads path 1.
        ImageLoader.getInstance().loadImage("file://" + mList.get(position % mList.size()),options,new ImageLoadingListener() {
        	
            // Each load gets its own dialog, created when the listener is built, so every callback
            // dismisses the dialog that this load showed.
            CustomProgressDialog cusProDialog = CustomProgressDialog.createDialog(mContext, "");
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
                photoView.setImageBitmap(loadedImage);
        	}
        	
        	@Override
        	public void onLoadingCancelled(String imageUri, View view) {
        		cusProDialog.dismiss();
        	}
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
}
