/*
 * Shows the paged list of people one consumer follows, with follow and unfollow buttons on each
 * row. It works like the fans screen, but it asks for INF_ATTENTION and keeps the one adapter that
 * findView creates and binds. onSuccess changes the shared list in place, attaches the row
 * listener again and notifies the adapter. Refresh indicators stop when the answer arrives,
 * whether it succeeds or fails, and a follow change reloads from page 0.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.MyListAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 他的关注
 */
public class SheAttentionActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView lv_my;
	private ArrayList<FriendsVo> list;
	private String consumerId;
	private PullToRefreshView listview;
	private int page = 0;
	private MyListAdapter adapter;
	private AlertDialog.Builder builder;
	private View view = null;
	private int pos;

	public SheAttentionActivity() {
		super(R.layout.my_list);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// Both indicators stop here and in onFail, so a pull gesture ends only once the request
		// has answered.
		case InterfaceFinals.INF_ATTENTION:
			listview.onFooterRefreshComplete();
			listview.onHeaderRefreshComplete();
			ArrayList<FriendsVo> pageFriends = (ArrayList<FriendsVo>) res
					.getObject();
			// Page 0 empties the list before the new rows are added; later pages append.
			if (page == 0) {
				list.clear();
			}
			if (pageFriends != null) {
				list.addAll(pageFriends);
			} else {
				// A null later page undoes the pull-up's increment, so the same page is asked for
				// again next time.
				if (page != 0) {
					page--;
				}
			}
			// The listener is attached again on every list result, while the adapter object itself
			// stays the one from findView.
			adapter.setOnCustomListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View v, int position) {
					pos = position;
					switch (v.getId()) {
					case R.id.iv_attention:
						// isAttention "1" leads to the confirm dialog that ends with
						// cancleAttention; any other value calls addAttention at once.
						if (list.get(position).getIsAttention().equals("1")) {
							adapter.check(1);
							
							LayoutInflater inflater = LayoutInflater
									.from(SheAttentionActivity.this);
							view = inflater.inflate(R.layout.popfanswindow,
									null);
							final ImageView iv_cancle = (ImageView) view
									.findViewById(R.id.iv_cancel);
							final ImageView iv_sure = (ImageView) view
									.findViewById(R.id.iv_sure);
							TextView tv_msg = (TextView) view
									.findViewById(R.id.tv_msg);
							tv_msg.setText("确定取消关注！");
							builder = new AlertDialog.Builder(
									SheAttentionActivity.this);
							builder.setView(view);
							final AlertDialog dialog = builder.create();
							dialog.show();
							iv_sure.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Confirm checks the flag of the row at pos again, then sends
									// the unfollow and closes the dialog.
									if (list.get(pos).getIsAttention()
											.equals("1")) {
										cancleAttention();
										dialog.dismiss();
									}
								}
							});

							iv_cancle
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

						} else {
							addAttention();
						}
						break;
					case R.id.iv_touxiang:
						HashMap<String, String> map = new HashMap<String, String>();
						// The avatar opens AuthorDetailActivity for that row's consumer under
						// "otherTId".
						map.put("otherTId", list.get(position).getConsumerId());
						startActivity(AuthorDetailActivity.class, map);
						break;
					}
				}
			});

			// The adapter already wraps list, so notifying it is enough to show the added rows.
			adapter.notifyDataSetChanged();
			break;
		// The list is fetched again from the first page so the follow flags match the server.
		case InterfaceFinals.INF_CANCELATTENTION:
			page = 0;
			findUserAttentionList();
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_ADDATTENTION:
			page = 0;
			findUserAttentionList();
			adapter.notifyDataSetChanged();

			break;
		}
	}

	@Override
	protected void getData() {
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		consumerId = map.get("consumerId");
		findUserAttentionList();
	}

	@Override
	public void onFail(BaseModel res) {
		// Only a failed list request stops the indicators and shows the server message; failures
		// for follow or unfollow are ignored here.
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_ATTENTION:
			listview.onFooterRefreshComplete();
			listview.onHeaderRefreshComplete();
			showToast(res.getMessage());
			break;
		}
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.attention_he);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_my = (ListView) findViewById(R.id.lv_my);
		list = new ArrayList<FriendsVo>();
		// The adapter is bound to list once; every later change goes through that same list.
		adapter = new MyListAdapter(this, list);
		lv_my.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		page = 0;
		findUserAttentionList();
		super.onResume();
	}
	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Unlike the fans screen, the indicator keeps showing until onSuccess or onFail stops it.
		page++;
		findUserAttentionList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		findUserAttentionList();
	}

	private void findUserAttentionList() {
		Type t = new TypeToken<BaseModel<ArrayList<FriendsVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FriendsVo>> task = new BaseAsyncTask<ArrayList<FriendsVo>>(
				this, t, InterfaceFinals.INF_ATTENTION, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", page + "");
		params.put("consumerId", consumerId);
		params.put("currentUserId", getUserData().gettId());
		task.execute(params);
	}

	/**
	 * 关注
	 */
	protected void addAttention() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_ADDATTENTION, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId1", getUserData().gettId());
		// The signed-in user follows the consumer in row pos, which must still be the tapped row.
		params.put("consumerId2", list.get(pos).getConsumerId());
		task.execute(params);
	}
	/**
	 * 取消关注
	 */
	private void cancleAttention() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_CANCELATTENTION, false);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId1", getUserData().gettId());
		params.put("consumerId2", list.get(pos).getConsumerId());
		task.execute(params);
	}

}
