/*
 * Base screen class that every subclass configures through its constructor: a layout id, and
 * whether to look up the shared title bar. onCreate sets the content view and optionally wires the
 * back button to finish(). It registers a finish receiver on the app-wide broadcast action, which
 * onDestroy unregisters, and only then runs the three hooks. Helpers keep the logged-in user in
 * preferences under one key and reuse a single toast. They also open other screens with an
 * optional Serializable "data" extra and the same slide-in animation.
 */
package com.zenmelia.lonsdle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.lonsdle.filter.FinishBroadcast;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.finals.PreferenceFinals;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.util.PreferencesUtil;

import java.io.Serializable;

/**
 * Activity 基类：设置布局、绑定公共标题栏、注册结束广播，再依次调用 getData、findView、refreshView
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Title views stay null when isTitle is false, or when the layout lacks these ids, so
	 * subclasses must null-check them.
	 */
	protected TextView tv_title;
	protected TextView tv_right;
	protected LinearLayout ll_left;
	// 屏幕宽高
	protected int w;
	protected int h;

	private int layoutId;
	// 是否绑定公共标题栏
	private boolean isTitle;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
	 * paired.
	 */
	protected FinishBroadcast broadcast;

	/**
	 * Created lazily once, so a new message replaces the text of the same toast instead of
	 * stacking another toast.
	 */
	protected Toast mToast;

	/**
	 * Shorthand constructor that always binds the title bar.
	 */
	public BaseActivity(int layoutId) {
		this(layoutId, true);
	}

	public BaseActivity(int layoutId, boolean isTitle) {
		this.layoutId = layoutId;
		this.isTitle = isTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		if (isTitle) {
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_right = (TextView) findViewById(R.id.tv_right);
			ll_left = (LinearLayout) findViewById(R.id.ll_left);
			// Not every layout has a back button, so the click handler is attached only when the
			// view exists.
			if (ll_left != null) {
				ll_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		// Read once per onCreate, so the values match the orientation the activity was created in.
		w = getResources().getDisplayMetrics().widthPixels;
		h = getResources().getDisplayMetrics().heightPixels;
		// 注册一个广播，用于结束所有Activity
		broadcast = new FinishBroadcast();
		// Registered before the hooks run, so even a screen whose hooks call finish() still has a
		// receiver for onDestroy to unregister.
		registerReceiver(broadcast, new IntentFilter(OtherFinals.BROAD_ACTION));
		// getData runs first so values taken from the intent are ready before findView binds views
		// and refreshView fills them.
		getData();
		findView();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy(), while the context is still fully valid.
		unregisterReceiver(broadcast);
		super.onDestroy();
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	protected void showToast(String text) {
		// Null or empty text shows nothing, and the previous toast text is not repeated.
		if (!TextUtils.isEmpty(text)) {
			if (mToast == null) {
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(text);
			mToast.show();
		}
	}

	protected void hideKeyboard(View view) {
		// Uses the given view's window token, so the view must be attached to this window for the
		// keyboard to close.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 当前登录用户，未登录为 null
	 */
	protected UserObj getUserData() {
		return (UserObj) PreferencesUtil.getPreferences(this, PreferenceFinals.KEY_USER);
	}

	protected void setUserData(UserObj userObj) {
		PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_USER, userObj);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * 打开对应的 Activity，obj 作为 "data" 传入
	 */
	protected void startActivity(Class<?> cls, Object obj) {
		startActivity(makeIntent(cls, obj));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * The result comes back to this activity's own onActivityResult, keyed by requestCode.
	 */
	protected void startActivityForResult(Class<?> cls, Object obj, int requestCode) {
		startActivityForResult(makeIntent(cls, obj), requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private Intent makeIntent(Class<?> cls, Object obj) {
		Intent intent = new Intent(this, cls);
		if (obj != null) {
			// The cast throws ClassCastException if obj does not implement Serializable; null
			// simply sends no extra.
			intent.putExtra("data", (Serializable) obj);
		}
		return intent;
	}

	protected void displayImage(ImageView iv, String url, int radius) {
		LonsdleApplication.displayImage(iv, url, radius);
	}
}
