/*
 * Shows the user's coupons in three tabs, each paged from the server through the INF_COUPONLIST
 * request, with the tab number sent as its type. All three adapters wrap one shared list, so a tab
 * switch only changes which adapter the ListView shows, while onSuccess clears or extends that
 * list. The page field is shared too: tab clicks and pull-down set it to 0 before requesting,
 * pull-up raises it first, and onSuccess lowers it again when no list comes back. selectedTab
 * decides which type refreshes request and which adapter is notified.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.MyCouponAdapter;
import com.zenmelia.lonsdle.adapter.MyUseroverCouponAdapter;
import com.zenmelia.lonsdle.adapter.MyoverCouponAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.CouponNoVo;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zbar.lib.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private LinearLayout ll_left, ll_coupon;
	private ImageView iv_sweep;
	private LinearLayout ll_none, ll_use, ll_over;
	private TextView tv_none, tv_use, tv_over;
	private ListView lv_collect;
	private MyCouponAdapter unusedAdapter;
	private MyoverCouponAdapter usedAdapter;
	private MyUseroverCouponAdapter expiredAdapter;
	private ArrayList<CouponNoVo> list;
	private ArrayList<CouponNoVo> list1;
	private ArrayList<CouponNoVo> list2;
	private PullToRefreshView listview;
	/**
	 * Zero-based page sent as nextPage; findCouponList reads it when the request is built, so each
	 * path sets it before calling.
	 */
	private int page = 0;
	/**
	 * 当前标签：1 对应 ll_none，2 对应 ll_use，3 对应 ll_over
	 */
	private int selectedTab = 1;

	public MyCouponActivity() {
		super(R.layout.act_coupon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab resets to page 0 and swaps in its own adapter. The request is asynchronous, so
		// the new adapter shows the old tab's rows until the INF_COUPONLIST reply clears and
		// refills the list.
		case R.id.ll_none:
			selectedTab = 1;
			select(selectedTab);
			page = 0;
			findCouponList(1);
			lv_collect.setAdapter(unusedAdapter);
			break;
		case R.id.ll_use:
			selectedTab = 2;
			page = 0;
			select(selectedTab);
			findCouponList(2);
			lv_collect.setAdapter(usedAdapter);
			break;
		case R.id.ll_over:
			selectedTab = 3;
			page = 0;
			select(selectedTab);
			findCouponList(3);
			lv_collect.setAdapter(expiredAdapter);
			break;
		case R.id.ll_left:
			onBackPressed();
			break;
		// Scanning needs a logged-in user; without user data the login screen opens instead.
		case R.id.iv_sweep:
			if (getUserData() != null) {
				startActivity(CaptureActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_COUPONLIST:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			// The TypeToken built in findCouponList makes the task parse the payload as an
			// ArrayList of CouponNoVo, which this cast relies on.
			ArrayList<CouponNoVo> pageCoupons = (ArrayList<CouponNoVo>) res.getObject();
			// A first page replaces everything; later pages append to the rows loaded so far.
			if (page == 0) {
				list.clear();
			}

			// Only a null payload steps the page back: with page 2 null, page becomes 1 and the
			// next pull-up asks for 2 again. A non-null empty list leaves page raised.
			if (pageCoupons != null) {
				list.addAll(pageCoupons);
			} else {
				if (page != 0) {
					page--;
				}
			}
			// All adapters share list, so only the one attached for the current tab is notified.
			if (selectedTab == 1) {
				unusedAdapter.notifyDataSetChanged();
			} else if (selectedTab == 2) {
				usedAdapter.notifyDataSetChanged();
			} else {
				expiredAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Registers this activity in the application-wide Coupons collection, then loads tab 1
		// from page 0.
		LonsdleApplication.Coupons.add(this);
		findCouponList(1);
	}

	@Override
	protected void findView() {
		tv_title.setText("我的优惠券");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_left.setOnClickListener(this);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupons);
		ll_coupon.setVisibility(View.VISIBLE);
		iv_sweep = (ImageView) findViewById(R.id.iv_sweep);
		iv_sweep.setOnClickListener(this);
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		ll_none.setOnClickListener(this);
		ll_use = (LinearLayout) findViewById(R.id.ll_use);
		ll_use.setOnClickListener(this);
		ll_over = (LinearLayout) findViewById(R.id.ll_over);
		ll_over.setOnClickListener(this);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_use = (TextView) findViewById(R.id.tv_use);
		tv_over = (TextView) findViewById(R.id.tv_over);
		lv_collect = (ListView) findViewById(R.id.lv_collect);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);

		// One list backs all three adapters, so each tab's adapter renders the same rows.
		list = new ArrayList<CouponNoVo>();
		unusedAdapter = new MyCouponAdapter(MyCouponActivity.this, list);
		usedAdapter = new MyoverCouponAdapter(MyCouponActivity.this, list);
		expiredAdapter = new MyUseroverCouponAdapter(MyCouponActivity.this, list);
		lv_collect.setAdapter(unusedAdapter);
		// Tab 1 is shown first, matching the findCouponList(1) call in getData.
		select(1);
	}

	@Override
	protected void refreshView() {

	}

	private void select(int tab) {
		switch (tab) {
		case 1:
			ll_none.setSelected(true);
			ll_use.setSelected(false);
			ll_over.setSelected(false);
			break;
		case 2:
			ll_none.setSelected(false);
			ll_use.setSelected(true);
			ll_over.setSelected(false);
			break;
		case 3:
			ll_none.setSelected(false);
			ll_use.setSelected(false);
			ll_over.setSelected(true);
			break;
		}
	}

	/**
	 * Builds one request for the given tab type and current page, ten rows per page. getUserData()
	 * must return a user here, because its id is read directly.
	 */
	private void findCouponList(int type) {
		Type t = new TypeToken<BaseModel<ArrayList<CouponNoVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CouponNoVo>> task = new BaseAsyncTask<ArrayList<CouponNoVo>>(
				this, t, InterfaceFinals.INF_COUPONLIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("consumerId", getUserData().gettId().toString());
		datas.put("type", "" + type);
		datas.put("nextPage", "" + page);
		datas.put("pageSize", "10");
		// The reply comes back through onSuccess with INF_COUPONLIST as its code.
		task.execute(datas);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down reloads the current tab from page 0, so onSuccess clears the list before
		// adding the reply.
		page = 0;
		switch (selectedTab) {
		case 1:
			findCouponList(1);
			break;
		case 2:
			findCouponList(2);
			break;
		case 3:
			findCouponList(3);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the flag is set and HomeActivity is started instead.
		Changeflag.actionMine = true;
		startActivity(HomeActivity.class);
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up raises the page before the request; onSuccess lowers it again if the reply
		// carries no list.
		page++;
		switch (selectedTab) {
		case 1:
			findCouponList(1);
			break;
		case 2:
			findCouponList(2);
			break;
		case 3:
			findCouponList(3);
			break;
		}
	}
}
