/*
 * Runs the app's "about" screen and checks for a newer app version. When data is first loaded, a
 * request is sent with a device value of "1" and the installed version name. The reply, tagged
 * INF_UPDATA, is kept in app by onSuccess, and a server value of "1" for isupdate shows the new
 * version and a badge. The refresh row reads that cached reply without asking again: it either
 * opens a confirm dialog that launches the download URL, or shows a toast saying the app is
 * already up to date. The letter row opens private messages for a signed-in user and the login
 * screen otherwise.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.AppVersionVo;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.ui.about.AboutLetterActivity;
import com.zenmelia.lonsdle.ui.about.AboutNoticeActivity;
import com.zenmelia.lonsdle.ui.about.AboutWebView;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class AboutsFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "AboutsFragment";
	private LinearLayout ll_refresh, ll_aboutmy, ll_announcement,
			ll_letter;
	private TextView tv_version;
	private ImageView iv_version;
	/**
	 * The last update reply. It stays null until a reply arrives, so a refresh tap before then
	 * shows the up-to-date toast.
	 */
	private AppVersionVo app;
	public AboutsFragment() {
		super(R.layout.about);
	}

	@Override
	protected void getData() {
		updata();
	}

	@Override
	protected void findView() {
		ll_left.setVisibility(View.GONE);
		tv_title.setText(R.string.community);
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		iv_version = (ImageView) findViewById(R.id.iv_version);
		ll_aboutmy = (LinearLayout) findViewById(R.id.ll_aboutmy);
		ll_aboutmy.setOnClickListener(this);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ll_refresh.setOnClickListener(this);
		ll_announcement = (LinearLayout) findViewById(R.id.ll_announcement);
		ll_announcement.setOnClickListener(this);
		ll_letter = (LinearLayout) findViewById(R.id.ll_letter);
		ll_letter.setOnClickListener(this);
		try {
			// If the version lookup throws, the label keeps whatever text the layout gave it.
			tv_version.setText("版本号" + getVersionName());
		} catch (Exception e) {
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_UPDATA:
			app=(AppVersionVo) res.getObject();
			// Only the string "1" counts as an update. A null reply or any other value leaves the
			// label and the hidden badge as they were.
			if(app != null && "1".equals(app.getIsupdate())){
				tv_version.setText("版本号" + app.getAppVersion());
				iv_version.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_aboutmy:
			startActivity(AboutWebView.class);
			break;
		//检查更新
		case R.id.ll_refresh:
			// Decides from the cached reply alone, so a server-side change is seen only after
			// getData runs again.
			if(app != null && "1".equals(app.getIsupdate())){
				isUpdate();
			}else{
				showToast("您已是最新版本");
			}
			break;
		case R.id.ll_announcement:
			startActivity(AboutNoticeActivity.class);
			break;
		case R.id.ll_letter:
			//私信
			if (getUserData() != null) {
				startActivity(AboutLetterActivity.class);
			}else{
				startActivity(LoginActivity.class);
			}
			break;

		}
	}

	
	/**
	 * Reads the installed versionName from the package manager. It needs the fragment to be
	 * attached, because getActivity() supplies the package manager and the package name.
	 */
	private String getVersionName() throws Exception {
	
		PackageManager packageManager = getActivity().getPackageManager();	
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),
				0);
		return packInfo.versionName;
	}
	//对比服务器返回的最新版本，提示用户是否需要更新
	private void updata(){
		Type t = new TypeToken<BaseModel<AppVersionVo>>() {
		}.getType();
		BaseAsyncTask<AppVersionVo> task = new BaseAsyncTask<AppVersionVo>(this, t,
				InterfaceFinals.INF_UPDATA, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("userDevice", "1");
		try {
			// If the lookup fails, the appVersion key is left out and the request still goes out
			// with userDevice alone.
			datas.put("appVersion", getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.execute(datas);
	}
	//是否需要更新
		private void isUpdate(){
			// Because the dialog is not cancelable, back and outside taps do nothing and one of
			// the two buttons must be pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否更新最新版本?")

			.setCancelable(false)

			.setPositiveButton("确定",

			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					// Uses the URL from the cached reply and hands it to an ACTION_VIEW intent, so
					// whichever app handles that link (usually a browser) opens it.
					Uri uri = Uri.parse(app.getUrl());

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);

				}

			})

			.setNegativeButton("取消",

			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();

				}

			}).show();

			builder.create();
		}
		private void letter(){
			Type t = new TypeToken<BaseModel<AppVersionVo>>() {
			}.getType();
			BaseAsyncTask<AppVersionVo> task = new BaseAsyncTask<AppVersionVo>(this, t,
					InterfaceFinals.INF_UPDATA, false);
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("userDevice", "1");
			try {
				datas.put("appVersion", getVersionName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			task.execute(datas);
		}
}
