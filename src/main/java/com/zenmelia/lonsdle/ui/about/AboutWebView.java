/*
 * Shows an about page. getData sends an empty request through BaseAsyncTask, typed as one string
 * map. onSuccess renders that map's content value as HTML in the WebView, which findView looks up.
 */
package com.zenmelia.lonsdle.ui.about;

import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 关于我们：显示服务器给的介绍（37 的 content，HTML）
 */
public class AboutWebView extends BaseInteractActivity {

	private WebView wv_webview;

	public AboutWebView() {
		super(R.layout.act_webview);
	}

	@Override
	public void onSuccess(BaseModel res) {
		HashMap<String, String> about = (HashMap<String, String>) res.getObject();
		// A null object leaves the WebView blank instead of failing.
		if (about != null) {
			// With URL_FILE_HEAD as the base, relative links and image paths inside the HTML
			// resolve against that address. Declaring UTF-8 keeps non-ASCII text intact.
			wv_webview.loadDataWithBaseURL(InterfaceFinals.URL_FILE_HEAD, about.get("content"), "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void getData() {
		Type t = new TypeToken<BaseModel<HashMap<String, String>>>() {
		}.getType();
		BaseAsyncTask<HashMap<String, String>> task = new BaseAsyncTask<HashMap<String, String>>(this, t,
				InterfaceFinals.INF_ABOUTMY, false);
		task.execute(new HashMap<String, String>());
	}

	@Override
	protected void findView() {
		tv_title.setText("关于我们");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
	}

	@Override
	protected void refreshView() {
	}
}
