package com.zenmelia.lonsdle.adapter;

import android.view.View;

/**
 * Description: 监听接口
 * 
 */
public interface OnCustomListener {
	/**
	 * 自定义点击事件
	 * */
	public abstract void onCustomerListener(View view, int position);

}
