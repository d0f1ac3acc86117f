/*
 * Lists the user's points log from the INF_INTEGRALLOGS request, with pull-down reload and pull-up
 * paging, and shows the point total held in the user data. findView builds the list and adapter
 * that onSuccess fills. getData loads page 0 once, and the pull listeners move the page field
 * before each new request. onSuccess and onFail both end the refresh animations and step page back
 * when a pull-up yields nothing.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.IntergralAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.IntegralLogsObj;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyIntegralActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private TextView tv_totall;
	private PullToRefreshView listview;
	private ListView lv_intergral;
	private IntergralAdapter adapter;
	private ArrayList<IntegralLogsObj> list;
	private int intergrall = 0;
	/**
	 * Zero-based page sent as nextPage; it starts at 0 by default and is read when each request is
	 * built.
	 */
	private int page;

	public MyIntegralActivity() {
		super(R.layout.act_myintegral);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_INTEGRALLOGS:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<IntegralLogsObj> pageLogs = (ArrayList<IntegralLogsObj>) res
					.getObject();
			// Page 0 replaces the list; later pages append.
			if (page == 0) {
				list.clear();
			}
			// An empty or missing page steps back, so the next pull-up retries the same page number.
			if (pageLogs != null && !pageLogs.isEmpty() && pageLogs.size() > 0) {
				list.addAll(pageLogs);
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
		case InterfaceFinals.INF_INTEGRALLOGS:
			// Both indicators are ended because the failed request may have come from either a
			// pull-down or a pull-up.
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
		findIntegralLogsList();
	}

	private void findIntegralLogsList() {
		Type t = new TypeToken<BaseModel<ArrayList<IntegralLogsObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<IntegralLogsObj>> task = new BaseAsyncTask<ArrayList<IntegralLogsObj>>(
				this, t, InterfaceFinals.INF_INTEGRALLOGS, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// No pageSize is sent here, unlike the coupon request. The consumer id is read straight
		// from getUserData().
		params.put("nextPage", "" + page);
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		list = new ArrayList<IntegralLogsObj>();
		tv_title.setText("我的积分");
		tv_totall = (TextView) findViewById(R.id.tv_totall);
		// The total is read from the cached user data once, when the view is built; loading log
		// pages does not change it.
		tv_totall.setText(getUserData().getIntegral());
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_intergral = (ListView) findViewById(R.id.lv_intergral);
		adapter = new IntergralAdapter(this, list);
		lv_intergral.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up requests the next page. onSuccess or onFail lowers it again when nothing comes
		// back, e.g. page 1 empty or failed gives page 0.
		page++;
		findIntegralLogsList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts at page 0, so the reply replaces the list.
		page = 0;
		findIntegralLogsList();
	}
}
