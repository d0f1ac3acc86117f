/*
 * Shows a paged grid of server pictures, fetched 40 per request, where pull-down reloads page 0
 * and pull-up asks for the next page. Tapping a cell downloads that picture to a new PNG under the
 * image directory while a progress dialog shows. If the saved file is non-empty, its local path is
 * returned as the "picUrl" result and the screen closes. List replies arrive through onSuccess,
 * keyed by interface code. getData also creates the image, cache and font directories.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.InlayPicAdapter;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.InlayPicObj;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.widget.CustomProgressDialog;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class InlayPicActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView pulllist;
	private GridView gv_list;
	private InlayPicAdapter adapter;
	private ArrayList<InlayPicObj> picList;
	private CustomProgressDialog proDialog;
	/**
	 * Zero-based page index sent as nextPage; onSuccess steps it back when a later page comes back
	 * empty, so the next pull-up asks for the same page again.
	 */
	private int page = 0;

	public InlayPicActivity() {
		super(R.layout.act_inlay);
	}

	@Override
	protected void getData() {
		findSourcePicList();
		makeDirects();
	}

	@Override
	protected void findView() {
		tv_title.setText("选择图片");
		tv_right.setText("取消");
		tv_right.setOnClickListener(this);
		pulllist = (PullToRefreshView) findViewById(R.id.pulllist);
		pulllist.setOnHeaderRefreshListener(this);
		pulllist.setOnFooterRefreshListener(this);
		pulllist.setTextWhite();
		gv_list = (GridView) findViewById(R.id.gv_list);
		picList = new ArrayList<InlayPicObj>();
		adapter = new InlayPicAdapter(this, picList);
		gv_list.setAdapter(adapter);
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Named from the current milliseconds, so each tap writes a separate file such as
				// DIR_IMG + "<millis>.png".
				final String picName = OtherFinals.DIR_IMG + System.currentTimeMillis()
						+ ".png";
				proDialog = CustomProgressDialog.createDialog(
						InlayPicActivity.this, "");
				proDialog.show();
				// The list holds server-relative paths, so the file host prefix is added here.
				final String picUrl = InterfaceFinals.URL_FILE_HEAD
						+ picList.get(position).getUrl();
				downloadPicture(picUrl, picName);

			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the request; onSuccess undoes this if the page is empty.
		page++;
		findSourcePicList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Back to page 0, which makes onSuccess replace the list instead of appending.
		page = 0;
		findSourcePicList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Only the picture-list reply is handled; other interface codes are ignored.
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_FINDSOURCEPICLIST:
			// Both indicators are stopped because the reply does not say which pull started it.
			pulllist.onHeaderRefreshComplete();
			pulllist.onFooterRefreshComplete();
			ArrayList<InlayPicObj> inlayList = (ArrayList<InlayPicObj>) res
					.getObject();
			// Example: page 2 returns nothing, so page drops back to 1 and the grid stays as it
			// was.
			if (page == 0) {
				picList.clear();
			}
			if (inlayList != null && !inlayList.isEmpty() && inlayList.size() > 0) {
				picList.addAll(inlayList);
			} else {
				if (page != 0) {
					page--;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private void downloadPicture(final String picUrl, final String picName) {

		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					// Runs off the main thread; any exception maps to result 1, success to 0.
					BitmapUtil.savePictureFromNet(picUrl, picName);
				} catch (Exception e) {
					return 1;
				}
				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The dialog is closed before any early return; on a download exception (result 1)
				// the screen simply stays open. A pick tapped after back closed this one's dialog has
				// its own dialog, closed here by whichever download ends first.
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				if (result == 0) {
					try {
						File f = new File(picName);
						// getFileSize creates an empty file when none exists, so a missing
						// download and an empty one both reach this branch, and the file is
						// deleted either way.
						if (getFileSize(f) == 0) {
							showToast("未找到对应图片");
							if (f.exists()) {
								f.delete();
							}
							return;
						}
						Intent i = new Intent();
						// The result carries the local file path, not the server URL.
						i.putExtra("picUrl", picName);
						setResult(RESULT_OK, i);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * 取得文件大小；文件不存在时创建空文件并返回 0
	 * 
	 * @param file
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				// available() is used as the file size, and the stream is closed even if the read
				// fails.
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
		}
		return size;
	}

	private void makeDirects() {
		// mkdirs also creates missing parent directories; its return values are not checked.
		File img = new File(OtherFinals.DIR_IMG);
		if (!img.exists()) {
			img.mkdirs();
		}
		File cache = new File(OtherFinals.DIR_CACHE);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		File ttf = new File(OtherFinals.DIR_TTF);
		if (!ttf.exists()) {
			ttf.mkdirs();
		}
	}

	private void findSourcePicList() {
		// The TypeToken keeps the generic type so the reply can be parsed as a BaseModel wrapping
		// a list of InlayPicObj.
		Type t = new TypeToken<BaseModel<ArrayList<InlayPicObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<InlayPicObj>> task = new BaseAsyncTask<ArrayList<InlayPicObj>>(
				InlayPicActivity.this, t, InterfaceFinals.INF_FINDSOURCEPICLIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("nextPage", "" + page);
		// The page number is sent as a string, with the page size fixed at 40.
		datas.put("pageSize", "40");
		task.execute(datas);
	}
}
