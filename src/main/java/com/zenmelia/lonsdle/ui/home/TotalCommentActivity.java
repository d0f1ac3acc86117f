/*
 * Shows a product's comments ten per page along with their count, and opens CommentActivity to add
 * one. getData reads productId and CommentsCount, and CommentList asks for page `page`. onSuccess
 * clears on page 0, appends the rows, and wires avatar taps to AuthorDetailActivity. A posted
 * comment raises the count and keeps its text, which onBackPressed returns under "content" with
 * RESULT_OK.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.CommentListAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 评论列表 
 */
public class TotalCommentActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ListView lv_my;
	private TextView tv_total;
	private ArrayList<CommentsVo> list;
	private PullToRefreshView listview;
	private String productId;
	/**
	 * Comment count held as a string from the intent; it is shown in tv_total and raised by
	 * parsing it as an integer.
	 */
	private String CommentsCount;
	private int page = 0;
	private CommentListAdapter adapter;
	private ImageView iv_comment;
	/**
	 * Request code passed to CommentActivity and matched again in onActivityResult.
	 */
	private static final int RESULTCODE = 1;
	/**
	 * Text of the last comment added here; while it is null, going back returns no "content"
	 * extra.
	 */
	private String content = null;

	public TotalCommentActivity() {
		super(R.layout.comment_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			onBackPressed();
			break;
		case R.id.iv_comment:
			// With no user data, the tap opens LoginActivity instead of the comment screen.
			if(getUserData()!=null){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("productId", productId);
				startActivityForResult(CommentActivity.class, map,
						RESULTCODE);
			}else{
				startActivity(LoginActivity.class);
			}
			break;

		}

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_COMMENTLIST:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<CommentsVo> pageComments = (ArrayList<CommentsVo>) res
					.getObject();
			// Page 0 empties the list and notifies at once, so old rows disappear even if the new
			// page comes back null.
			if (page == 0) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			if (pageComments != null) {
				list.addAll(pageComments);
				adapter.setOnCustomListener(new OnCustomListener() {
					// One map is shared by every tap; each avatar tap overwrites "otherTId" before
					// starting the detail screen.
					HashMap<String, String> map = new HashMap<String, String>();

					@Override
					public void onCustomerListener(View v, int position) {
						switch (v.getId()) {

						case R.id.iv_photo:
							map.put("otherTId", list.get(position)
									.getPublisher().gettId());
							startActivity(AuthorDetailActivity.class, map);
							break;
						}
					}
				});
				adapter.notifyDataSetChanged();
			} else {
				// A null later page undoes the pull-up's increment so that the same page is asked
				// for again.
				if (page != 0) {
					page--;
				}
			}
			break;
		}

	}

	@Override
	protected void getData() {
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		productId = map.get("productId");
		CommentsCount = map.get("CommentsCount");
		CommentList();
	}

	/**
	 * Runs after super.onResume and fetches the first page again each time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 0;
		CommentList();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.comment);
		ll_left.setOnClickListener(this);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		tv_total = (TextView) findViewById(R.id.tv_total);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_comment.setOnClickListener(this);
		lv_my = (ListView) findViewById(R.id.lv_my);
		list = new ArrayList<CommentsVo>();
		adapter = new CommentListAdapter(this, list);
		lv_my.setAdapter(adapter);
		tv_total.setText(CommentsCount);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 获取评论列表
	 */
	private void CommentList() {
		Type t = new TypeToken<BaseModel<ArrayList<CommentsVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CommentsVo>> task = new BaseAsyncTask<ArrayList<CommentsVo>>(
				this, t, InterfaceFinals.INF_COMMENTLIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("nextPage", page + "");
		datas.put("productId", productId);
		// Page size is fixed at ten comments per request.
		datas.put("pageSize", "10");
		task.execute(datas);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		CommentList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		CommentList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of CommentActivity without posting sets no result, so data is null and the
		// count stays as it was.
		if (data != null) {
			switch (requestCode) {
			case RESULTCODE:
				// Each comment written here adds one to the count, so "12" becomes 13. A count that
				// is not an integer throws here.
				CommentsCount = (Integer.parseInt(CommentsCount) + 1) + "";
				tv_total.setText(CommentsCount);
				// CommentActivity puts the typed text under "content" as a String, so it comes
				// back here as the same type.
				content = (String) data.getSerializableExtra("content");
				adapter.notifyDataSetChanged();
				break;

			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (content != null) {
			intent.putExtra("content", content);
		}
		// RESULT_OK is sent even when nothing was added; the caller tells the two cases apart by
		// whether "content" is present.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
