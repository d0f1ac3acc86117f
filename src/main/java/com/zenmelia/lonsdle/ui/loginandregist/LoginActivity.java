/*
 * Signs a user in with a phone number and password, or lets them leave without signing in.
 * findView sets up the header and wires the register, forgot-password and confirm taps. The
 * header's right button passes null to setUserData and then either finishes or opens HomeActivity.
 * Confirm runs checkAll, then Login posts mobile and password. onSuccess stores the returned
 * UserObj and sets its id as the JPush alias. It then closes the screen, opening HomeActivity
 * first when LonsdleApplication.finishAct is empty.
 */
package com.zenmelia.lonsdle.ui.loginandregist;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LoginActivity extends BaseInteractActivity implements View.OnClickListener {
	private MyEditText tv_name;
	private MyEditText tv_password;
	private TextView tv_regist;
	private TextView tv_forget;
	private LinearLayout ll_sure;
	/**
	 * Both start as null; findView uses them to prefill the name and password inputs.
	 */
	private String userName = null;
	private String password = null;

	public LoginActivity() {
		super(R.layout.landing);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any tap is handled, including taps that only open another
		// screen.
		hideKeyboard(v);
		switch (v.getId()) {
			case R.id.ll_sure:
				// 判断
				if (checkAll())
					Login();
				break;

			case R.id.tv_regist:
				startActivity(RegisterActivity.class);
				break;
			case R.id.tv_forget:
				startActivity(AlterPasswordActivity.class);
				break;

		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// INF_LOGIN matches the code given to BaseAsyncTask in Login.
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_LOGIN:
				// A null object is treated as a failed login, and the server message is shown
				// instead.
				UserObj userObj = (UserObj) res.getObject();
				if (userObj != null) {
					setUserData(userObj);
					// The user's tId, as a string, becomes the push alias through JPushInterface,
					// with no callback passed.
					JPushInterface.setAlias(LoginActivity.this, userObj.gettId().toString(), null);
					// When finishAct holds entries the screen just closes; when it is empty,
					// HomeActivity is started first.
					if (LonsdleApplication.finishAct.size() > 0) {
						finish();
					} else {
						// 启动主界面
						startActivity(HomeActivity.class);
					}
					finish();
				} else {
					showToast(res.getMessage());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		ll_left.setVisibility(View.GONE);
		tv_title.setText(R.string.user_login);
		tv_right.setText(R.string.user_over);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// Null goes to the same setUserData that stores the user after a successful login,
				// before the screen is left.
				setUserData(null);
				if (LonsdleApplication.finishAct.size() > 0) {
					finish();
				} else {
					// 启动主界面
					startActivity(HomeActivity.class);
				}
			}
		});
		tv_name = (MyEditText) findViewById(R.id.tv_name);
		tv_password = (MyEditText) findViewById(R.id.tv_password);
		if (userName != null) {
			tv_name.setText(userName);
			tv_password.setText(password);
		}
		tv_name.setText(userName);
		// Masks the password by combining the text class and password variation flags with a
		// bitwise OR.
		tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_sure.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 登陆
	 */
	private void Login() {
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		// Unlike the verification requests in the other screens, this task is created with true as
		// its last flag.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.INF_LOGIN, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("mobile", tv_name.getText().toString());
		datas.put("password", tv_password.getText().toString());
		task.execute(datas);
	}


	/**
	 * 检测输入信息
	 *
	 * @return 符合标识
	 */
	private boolean checkAll() {
		boolean flag = false;
		// The name is checked before the password, so a form with both empty reports only the
		// missing name.
		if (TextUtils.isEmpty(tv_name.getText())) {
			showToast("请输入用户名");
		} else if (TextUtils.isEmpty(tv_password.getText())) {
			showToast("请输入密码");
		} else if (!TextUtils.isEmpty(tv_password.getText()) &&
				!TextUtils.isEmpty(tv_name.getText())
				) {
			flag = true;
		} else {
			showToast("请输入账号和密码");
		}
		return flag;
	}

}
