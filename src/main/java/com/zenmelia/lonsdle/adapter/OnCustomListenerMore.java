/*
 * Click callback with view, row position and inner item position.
 */
package com.zenmelia.lonsdle.adapter;

import android.view.View;

/**
 * Description: 自定义多条目监听接口
 * 
 */
public interface OnCustomListenerMore {

	void onCustomerListenerMore(View view, int position, int itemPosition);

}
