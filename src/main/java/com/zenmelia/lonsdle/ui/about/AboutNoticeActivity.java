/*
 * Shows a server list as rows of title, date and content. getData builds a paging request and
 * passes it to load, and the async task hands onSuccess a list of string maps. Each map's
 * createTime is rewritten to a yyyy-MM-dd text by DateUtil before it joins the list the
 * SimpleAdapter reads. Subclasses change title, itemLayout and the request, and reuse everything
 * else.
 */
package com.zenmelia.lonsdle.ui.about;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.util.DateUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告列表（39）：标题、日期、内容，最新的在前
 */
public class AboutNoticeActivity extends BaseInteractActivity {

	protected String title = "公告";
	protected int itemLayout = R.layout.notice_item;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	public AboutNoticeActivity() {
		super(R.layout.about_my);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Rows are appended to the existing list, not replacing it, so a second successful load
		// shows both results.
		for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) res.getObject()) {
			// Long.parseLong throws NumberFormatException when createTime is missing or not
			// numeric, so every row must carry a numeric createTime.
			item.put("createTime", DateUtil.format(Long.parseLong(item.get("createTime")), "yyyy-MM-dd"));
			list.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextPage", "0");
		params.put("pageSize", "20");
		load(InterfaceFinals.INF_NOTICE, params);
	}

	/**
	 * The TypeToken keeps the full list-of-maps generic type that erasure would otherwise lose, so
	 * the response can be read as nested maps.
	 */
	protected void load(int code, HashMap<String, String> params) {
		Type t = new TypeToken<BaseModel<ArrayList<HashMap<String, String>>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HashMap<String, String>>> task = new BaseAsyncTask<ArrayList<HashMap<String, String>>>(
				this, t, code, false);
		task.execute(params);
	}

	@Override
	protected void findView() {
		tv_title.setText(title);
		// The keys title, createTime and content map one for one onto tv_name, tv_data and
		// tv_content, so any row layout put in itemLayout must contain those three ids.
		adapter = new SimpleAdapter(this, list, itemLayout, new String[] { "title", "createTime", "content" },
				new int[] { R.id.tv_name, R.id.tv_data, R.id.tv_content });
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
	}
}
