/*
 * Shows the circles in a list that pages with pulls: a pull-down reloads page 0, and a pull-up
 * asks for the next page of 10. page is shared by the pull handlers, the request builder and both
 * reply handlers. It moves forward before a pull-up request and back when a page fails or comes
 * back null. Rows live in list, which the adapter also draws. A tap on a row's circle image opens
 * that circle's details.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.CircleAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CircleTypeVo;
import com.zenmelia.lonsdle.ui.circle.CircleInformationActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class CircleFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = "CircleFragment";
	private PullToRefreshView listview;
	private ListView lv_my;
	private ArrayList<CircleTypeVo> list;
	private CircleAdapter adapter;
	/**
	 * Zero-based page index sent as nextPage. It changes before each request is sent, not when the
	 * reply comes back.
	 */
	private int page = 0;

	public CircleFragment() {
		super(R.layout.my_list);
	}

	@Override
	protected void getData() {
		circle();

	}

	@Override
	protected void findView() {
		ll_left.setVisibility(View.GONE);
		tv_title.setText(R.string.circle);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_my = (ListView) findViewById(R.id.lv_my);
		list = new ArrayList<CircleTypeVo>();
		// The adapter holds list, so each reply only redraws it and the rows keep their place.
		adapter = new CircleAdapter(getActivity(), list);
		lv_my.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_CIRCLEDETAILLIST:
			// Both pulls are ended because the fragment does not track which one started this
			// request.
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<CircleTypeVo> pageCircles = (ArrayList<CircleTypeVo>) res
					.getObject();
			// Page 0 replaces the rows. After a pull-down, for example, page is 0, so the old rows
			// are cleared and the new page fills the list.
			if (page == 0) {
				list.clear();
			}
			if (pageCircles != null) {
				list.addAll(pageCircles);
			} else {
				// A null page on a pull-up steps back. If page 2 comes back null, page returns to
				// 1, so the next pull-up asks for 2 again.
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			// Set again on every reply. position indexes list, and the row's tId is passed on as
			// circleTypeId.
			adapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					HashMap<String, String> map=new HashMap<String, String>();
					switch (v.getId()) {
					case R.id.iv_circle:
						map.put("circleTypeId", list.get(position).gettId());
						startActivity(CircleInformationActivity.class, map);
						break;
					}

				}
			});
			break;
		}

	}

	/**
	 * A failed load ends the pull and steps a pull-up's page back, so the next pull asks for that
	 * page again.
	 */
	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		if (res.getInfCode() == InterfaceFinals.INF_CIRCLEDETAILLIST) {
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			if (page != 0) {
				page--;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void circle() {
		@SuppressWarnings("unchecked")
		Type t = new TypeToken<BaseModel<ArrayList<CircleTypeVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CircleTypeVo>> task = new BaseAsyncTask<ArrayList<CircleTypeVo>>(
				this, t, InterfaceFinals.INF_CIRCLEDETAILLIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// With page 2 this sends nextPage "2" and pageSize "10".
		datas.put("nextPage", page + "");
		datas.put("pageSize", "" + 10);
		task.execute(datas);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented first, so the request and its reply both see the new page.
		page++;
		circle();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 0 makes onSuccess clear the old rows before adding the fresh first page.
		page = 0;
		circle();
	}
}
