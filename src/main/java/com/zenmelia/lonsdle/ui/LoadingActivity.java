/*
 * Stores the screen's width, height and density in AppSession and in preferences, then shows a
 * ViewPager and the logo. After two seconds it closes itself and opens HomeActivity when a user is
 * stored, or LoginActivity when none is. Back is ignored while it waits.
 */
package com.zenmelia.lonsdle.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zenmelia.lonsdle.AppSession;
import com.zenmelia.lonsdle.BaseActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.VPagerFirstInAdapter;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.PreferencesUtil;

public class LoadingActivity extends BaseActivity {

	private ViewPager vp_loading;
	private ImageView iv_logo;

	public LoadingActivity() {
		super(R.layout.act_loading, false);
	}

	@Override
	protected void getData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The pixel sizes come from the current display metrics, so they follow the orientation
		// the activity starts in.
		AppSession.Wid = dm.widthPixels;
		AppSession.Hei = dm.heightPixels;
		AppSession.Den = dm.density;
		PreferencesUtil.setTotalScreen(LoadingActivity.this, AppSession.Wid,
				AppSession.Hei, AppSession.Den);

	}

	@Override
	protected void findView() {
		vp_loading = (ViewPager) findViewById(R.id.vp_loading);
		vp_loading.setAdapter(new VPagerFirstInAdapter(this));
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setBackgroundResource(R.drawable.loading);
	}

	@Override
	protected void refreshView() {
		Handler handler = new Handler();
		// finish is called first, but the next activity still starts, because finish only takes
		// effect after run returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 当界面展示完成
				LoadingActivity.this.finish();
				UserObj userObj = getUserData();
				if (userObj != null) {
					// 登陆过，直接进入到主页面
					startActivity(HomeActivity.class);
				} else {
					// 没登陆，跳转到登录页面
					startActivity(LoginActivity.class);
				}
			}
		}, 2000);
	}

	private boolean isFirst() {
		return PreferencesUtil.getBooleanPreferences(LoadingActivity.this,
				"isFirst", true);
	}

	@Override
	public void onBackPressed() {
	}
}
