/*
 * Base fragment that inflates its layout without attaching it to the container and keeps the root
 * so the local findViewById can search it. It then looks up the title views and runs the three
 * hooks before returning the root. Unlike BaseActivity, it attaches no back-button listener and
 * registers no finish receiver. Helpers go through getActivity(), so they need the fragment to be
 * attached.
 */
package com.zenmelia.lonsdle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.lonsdle.finals.PreferenceFinals;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.util.PreferencesUtil;

import java.io.Serializable;

/**
 * Fragment 基类：加载布局、绑定公共标题栏，再依次调用 getData、findView、refreshView；
 * net.BaseAsyncTask 回调 onSuccess、onFail、onCancel
 */
public abstract class BaseFragment extends Fragment {

	protected TextView tv_title;
	protected TextView tv_right;
	protected LinearLayout ll_left;
	// 屏幕宽高
	protected int w;
	protected int h;

	private int layoutId;
	/**
	 * Set in onCreateView; findViewById dereferences it, so calling that helper earlier throws
	 * NullPointerException.
	 */
	private View view;

	protected Toast mToast;

	public BaseFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(layoutId, container, false);
		// Looked up unconditionally; each field is null when the layout has no such id.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		w = getResources().getDisplayMetrics().widthPixels;
		h = getResources().getDisplayMetrics().heightPixels;
		// The hooks run before onCreateView returns, so the root is not yet attached to the
		// activity's window.
		getData();
		findView();
		refreshView();
		return view;
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	public abstract void onSuccess(BaseModel resModel);

	/**
	 * Shows the server message, or nothing when that message is null or empty.
	 */
	public void onFail(BaseModel resModel) {
		showToast(resModel.getMessage());
	}

	public void onCancel(BaseModel resModel) {
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	protected void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (mToast == null) {
				// The toast uses the host activity as its context, which is null once the fragment
				// is detached.
				mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
			}
			mToast.setText(text);
			mToast.show();
		}
	}

	protected UserObj getUserData() {
		return (UserObj) PreferencesUtil.getPreferences(getActivity(), PreferenceFinals.KEY_USER);
	}

	protected void setUserData(UserObj userObj) {
		PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.KEY_USER, userObj);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Object obj) {
		startActivity(makeIntent(cls, obj));
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * 由宿主 Activity 启动，结果经 HomeActivity.onActivityResult 转给当前可见的 fragment
	 */
	protected void startActivityForResult(Class<?> cls, Object obj, int requestCode) {
		getActivity().startActivityForResult(makeIntent(cls, obj), requestCode);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private Intent makeIntent(Class<?> cls, Object obj) {
		Intent intent = new Intent(getActivity(), cls);
		if (obj != null) {
			// A non-Serializable obj makes this cast throw ClassCastException.
			intent.putExtra("data", (Serializable) obj);
		}
		return intent;
	}

	protected void displayImage(ImageView iv, String url, int radius) {
		LonsdleApplication.displayImage(iv, url, radius);
	}
}
