/*
 * Lists the logged-in user's followers in a pull-to-refresh list that loads page by page, and lets
 * each row be followed or unfollowed. page is the index sent as nextPage. Header refresh and
 * onResume reset it to 0, and footer refresh increments it before the request. onSuccess and
 * onFail step it back when a later page brings nothing. pos holds the row last tapped, and
 * resetNewFlag, addAttention and cancleAttention read it to build their requests. A successful
 * follow or unfollow reloads the list from page 0.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.FansAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zenmelia.lonsdle.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FansActivity extends BaseInteractActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	private PullToRefreshView listview;
	private ListView lv_my;
	private ImageView iv_attention;
	private ArrayList<FriendsVo> list;
	private FansAdapter adapter;
	private Builder builder;
	private View view = null;
	/**
	 * Zero-based page index. It is changed before each request and rolled back when that request
	 * fails or returns nothing.
	 */
	private int page;
	/**
	 * Row index shared between the click handlers and the request builders. It must be set before
	 * any of them is called.
	 */
	private int pos;
	private ArrayList<FriendsVo> pageFans;

	public FansActivity() {
		super(R.layout.my_list);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_FANSLIST:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			pageFans = (ArrayList<FriendsVo>) res.getObject();
			// Page 0 replaces the list, and any later page is appended to it.
			if (page == 0) {
				list.clear();
			}
			if (pageFans != null && !pageFans.isEmpty() && pageFans.size() > 0) {
				list.addAll(pageFans);
			} else {
				// An empty or null later page steps the index back. For example, if page 2 is
				// empty, page becomes 1, and the next footer pull asks for page 2 again.
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_CANCELATTENTION:
			// Reloads from the first page so the row shows the changed follow state.
			page = 0;
			findUserFansList();
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ADDATTENTION:
			page = 0;
			findUserFansList();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_FANSLIST:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			showToast(res.getMessage());
			// A failed footer refresh rolls the index back, so the next one asks for that page again.
			if (page != 0) {
				page--;
			}
			break;
		}
	}

	@Override
	protected void getData() {
		findUserFansList();
	}

	/**
	 * 获取用户粉丝列表
	 */
	private void findUserFansList() {
		Type type = new TypeToken<BaseModel<ArrayList<FriendsVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FriendsVo>> task = new BaseAsyncTask<ArrayList<FriendsVo>>(
				this, type, InterfaceFinals.INF_FANSLIST, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// The index is sent as a decimal string, for example "0" for the first page.
		params.put("nextPage", "" + page);
		// The same logged-in user id is sent as both the list owner and the viewer.
		params.put("consumerId", getUserData().gettId());
		params.put("currentUserId", getUserData().gettId());
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText("粉丝");
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_my = (ListView) findViewById(R.id.lv_my);
		LayoutInflater.from(this).inflate(R.layout.item_attentiontogether,
				null);
		iv_attention = (ImageView) findViewById(R.id.iv_attention);
		list = new ArrayList<FriendsVo>();
		adapter = new FansAdapter(this, list);
		lv_my.setAdapter(adapter);
		lv_my.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row flagged "1" first sends INF_RESETNEWFLAGS to reset its flag. pos is stored
				// because resetNewFlag reads the row from it.
				if (list.get(position).getProductNew() != null
						&& list.get(position).getProductNew().equals("1")) {
					pos = position;
					resetNewFlag();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("otherTId", list.get(position).getConsumerId());
				startActivity(AuthorDetailActivity.class, map);
			}
		});
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				pos = position;
				switch (v.getId()) {
				case R.id.iv_attention:
					// isAttention "1" means the user already follows this row, so a confirm dialog
					// comes before unfollowing. Any other value follows at once with no dialog.
					if (list.get(pos).getIsAttention().equals("1")) {
						adapter.check(2);
						LayoutInflater inflater = LayoutInflater
								.from(FansActivity.this);
						view = inflater.inflate(R.layout.popfanswindow, null);
						ImageView iv_cancle = (ImageView) view
								.findViewById(R.id.iv_cancel);
						ImageView iv_sure = (ImageView) view
								.findViewById(R.id.iv_sure);
						builder = new AlertDialog.Builder(FansActivity.this);
						builder.setView(view);
						final AlertDialog dialog = builder.create();
						dialog.show();
						iv_sure.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The state is read again through pos when confirmed, so the
								// request targets whichever row pos holds at that moment.
								if (list.get(pos).getIsAttention().equals("1")) {
									cancleAttention();
								}
								dialog.dismiss();
							}
						});
						iv_cancle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					} else {
						addAttention();
					}
					break;
				}
			}
		});
	}

	protected void resetNewFlag() {
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				InterfaceFinals.INF_RESETNEWFLAGS, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the tId of the row stored in pos by the item click.
		params.put("tId", list.get(pos).gettId());
		task.execute(params);
	}

	/**
	 * 添加关注
	 */
	protected void addAttention() {
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				InterfaceFinals.INF_ADDATTENTION, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// consumerId1 is the logged-in user and consumerId2 is the row's user; cancleAttention
		// sends the same pair.
		params.put("consumerId1", getUserData().gettId());
		params.put("consumerId2", list.get(pos).getConsumerId());
		task.execute(params);
	}

	/**
	 * 取消关注
	 */
	private void cancleAttention() {
		Type type = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, type,
				InterfaceFinals.INF_CANCELATTENTION, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId1", getUserData().gettId());
		params.put("consumerId2", list.get(pos).getConsumerId());
		task.execute(params);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The index is increased before the request; a failure or an empty page rolls it back.
		page++;
		findUserFansList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		findUserFansList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page, replacing rows that were loaded
		// earlier.
		page = 0;
		findUserFansList();
	}
}
