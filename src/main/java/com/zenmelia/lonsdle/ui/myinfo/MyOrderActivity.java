/*
 * Shows the user's orders from the INF_ORDERSVO request in a pull-to-refresh list, and opens an
 * order's detail screen on an item's custom event. Loading starts in onResume, which resets to
 * page 0 each time the screen comes to the front, so returning from the detail screen reloads the
 * first page. Pull-down also restarts at page 0, and pull-up raises page before requesting.
 * onSuccess or onFail steps page back when the pull-up brings nothing.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.MyorderAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.OrdersVo;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView lv_order;
	private MyorderAdapter adapter;
	private ArrayList<OrdersVo> list;
	private PullToRefreshView listview;
	/**
	 * Zero-based page sent as nextPage; every load path sets it before findMyOrdersList reads it.
	 */
	private int page = 0;

	public MyOrderActivity() {
		super(R.layout.act_myorder);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		// Each resume drops any later pages: page 0 makes onSuccess clear the list before adding
		// the fresh first page.
		page = 0;
		findMyOrdersList();
		super.onResume();
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_ORDERSVO:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<OrdersVo> pageOrders = (ArrayList<OrdersVo>) res.getObject();
			// Page 0 replaces the list; higher pages append.
			if (page == 0) {
				list.clear();
			}
			// An empty or missing page steps back, so the next pull-up asks for the same page again:
			// page 3 empty, page becomes 2, and the next pull-up requests 3.
			if (pageOrders != null && !pageOrders.isEmpty() && pageOrders.size() > 0) {
				list.addAll(pageOrders);
			} else {
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_ORDERSVO:
			// Both indicators are ended, since the failed request may have come from either
			// gesture.
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			// a failed pull-up stays on the page before it
			if (page != 0) {
				page--;
			}
			showToast(res.getMessage());
			break;
		}
	}

	@Override
	protected void getData() {
	}

	/**
	 * Requests one page of orders for the logged-in consumer. getUserData() must return a user,
	 * because its id is read directly. The reply returns through onSuccess or onFail with
	 * INF_ORDERSVO.
	 */
	private void findMyOrdersList() {
		Type t = new TypeToken<BaseModel<ArrayList<OrdersVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<OrdersVo>> task = new BaseAsyncTask<ArrayList<OrdersVo>>(
				this, t, InterfaceFinals.INF_ORDERSVO, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", "" + page);
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("我的订单");
		list = new ArrayList<OrdersVo>();
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		adapter = new MyorderAdapter(this, list);
		lv_order = (ListView) findViewById(R.id.lv_order);
		lv_order.setAdapter(adapter);
		// Item events open OrderDetailActivity with type 0 and that row's order id. position
		// indexes the same list the adapter displays.
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				Intent i = new Intent(MyOrderActivity.this,
						OrderDetailActivity.class);
				i.putExtra("type", 0);
				i.putExtra("orderId", list.get(position).gettId());
				LonsdleApplication.isInterType = false;
				startActivity(i);
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Increments before requesting; onSuccess undoes this when the page is empty, onFail when
		// the request fails.
		page++;
		findMyOrdersList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts at page 0, so the reply replaces the whole list.
		page = 0;
		findMyOrdersList();
	}
}
