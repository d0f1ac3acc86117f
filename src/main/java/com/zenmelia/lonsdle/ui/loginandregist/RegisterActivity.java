/*
 * Registers a new account with a phone number, nickname, verification code and password. findView
 * wires all the inputs and masks both password fields. Watchers cap the password at 12 characters
 * and the nickname at 10 by deleting the overflow, and the agreement box starts ticked. Tapping
 * send validates the phone, builds a 60-second MyCount and posts a verification request; onSuccess
 * starts the countdown when it returns. Confirm runs checkAll and then memberRegist. A returned
 * UserObj is stored and its id set as the JPush alias, then HomeActivity opens and this screen
 * closes.
 */
package com.zenmelia.lonsdle.ui.loginandregist;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.util.MyCount;
import com.zenmelia.lonsdle.util.VerifyUtil;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Description 注册主页内容
 */
public class RegisterActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView tv_agreement;
	private CheckBox ck_yes;
	private TextView tv_send;
	private LinearLayout ll_sure;
	private MyEditText tv_phone; // 手机号码
	private MyEditText tv_name; // 昵称
	private MyEditText tv_indentifying; // 验证码
	private MyEditText tv_password; // 密码
	private MyEditText tv_passwordagin; // 再次确认
	/**
	 * Null until send is first tapped; each tap replaces it with a new countdown.
	 */
	private MyCount myCount;
	/**
	 * Static flag that all instances share; onDestroy clears it after cancelling a countdown.
	 */
	public static boolean iscount = false;

	public RegisterActivity() {
		super(R.layout.regist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sure:
				if (checkAll()) {
					memberRegist();
				}
				break;
			case R.id.tv_send: // 获取验证码
				if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
					// 60 000 ms in 1 000 ms ticks. It is built before the format check, so even a
					// malformed number replaces the previous countdown.
					myCount = new MyCount(1000 * 60, 1000);
					// This screen passes 1 as the third argument, where AlterPasswordActivity
					// passes 2.
					myCount.setTextView(tv_send, this, 1);
					if (VerifyUtil.isMobileNO(tv_phone.getText().toString())) {
						sendVerify();
					} else {
						showToast("请输入正确的手机号");
					}
				} else {
					showToast("请输入手机号");
				}
				break;
			case R.id.tv_agreement: // 阅读用户协议
				startActivity(UserProtocolActivity.class);
				break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Codes match the requests: INF_REGIST from memberRegist, INF_SENDVERIFY from sendVerify.
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_REGIST:
				// A null user object means registration failed: the server message is shown and
				// the screen stays open.
				UserObj userObj = (UserObj) res.getObject();
				if (userObj != null) {
					setUserData(userObj);
					// The new user's tId, as a string, becomes the push alias, the same as after
					// login.
					JPushInterface.setAlias(RegisterActivity.this, userObj.gettId().toString(), null);
					showToast("注册成功!");
					// Unlike LoginActivity, this path opens HomeActivity without checking
					// finishAct.
					startActivity(HomeActivity.class);
					finish();
				} else {
					showToast(res.getMessage());
				}
				break;
			case InterfaceFinals.INF_SENDVERIFY:// 发送验证码
				// The countdown starts only when the send request reaches this callback, not at
				// tap time.
				myCount.start();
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
		tv_title.setText(R.string.user_regist);
		tv_phone = (MyEditText) findViewById(R.id.tv_phone);
		tv_indentifying = (MyEditText) findViewById(R.id.tv_indentifying);
		tv_password = (MyEditText) findViewById(R.id.tv_password);
		tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tv_password.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;
			private boolean nOverMaxLength = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = tv_password.getSelectionStart();
				selectionEnd = tv_password.getSelectionEnd();
				// Runs after each edit. With 13 characters and the cursor at the end, delete(12,
				// 13) drops the last character typed.
				nOverMaxLength = s.length() > 12;
				if (nOverMaxLength) {
					showToast("密码不能大于12位");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					tv_password.setText(s);
					tv_password.setSelection(tempSelection);

				}
			}
		});
		tv_name = (MyEditText) findViewById(R.id.tv_name);
		tv_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;
			private boolean nOverMaxLength = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = tv_name.getSelectionStart();
				selectionEnd = tv_name.getSelectionEnd();
				// Same trimming with a 10-character cap: an 11th character typed at the end is
				// removed by delete(10, 11).
				nOverMaxLength = s.length() > 10;
				if (nOverMaxLength) {
					showToast("昵称不能多于十个字符");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					tv_name.setText(s);
					tv_name.setSelection(tempSelection);

				}
			}
		});
		tv_passwordagin = (MyEditText) findViewById(R.id.tv_passwordagin);
		tv_passwordagin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_sure.setOnClickListener(this);
		ck_yes = (CheckBox) findViewById(R.id.ck_yes);
		// Pre-ticked, so the agreement check in checkAll passes unless the user unticks the box.
		ck_yes.setChecked(true);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 会员注册
	 */
	private void memberRegist() {
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		// True is passed as the fourth argument, as with login; the verification request passes
		// false.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.INF_REGIST, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		// The keys mobile, name, code and password carry the values that checkAll validated.
		datas.put("mobile", tv_phone.getText().toString());
		datas.put("name", tv_name.getText().toString());
		datas.put("code", tv_indentifying.getText().toString());
		datas.put("password", tv_password.getText().toString());
		task.execute(datas);
	}

	/*发送验证码*/
	private void sendVerify() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_SENDVERIFY, false);// 发送验证码
		HashMap<String, String> datas = new HashMap<String, String>();
		// userDevice goes out as the fixed string "2" with each verification request.
		datas.put("userDevice", "2");
		datas.put("mobile", tv_phone.getText().toString());
		task.execute(datas);
	}

	@Override
	protected void onDestroy() {
		// Skipped when send was never tapped; otherwise the countdown is cancelled and the static
		// flag reset before the base teardown.
		if (myCount != null) {
			myCount.cancel();
			iscount = false;
		}
		super.onDestroy();
	}

	private boolean checkAll() {
		// Checks stop at the first failure, so one toast appears. The agreement box is checked
		// before any password rule, so an unticked box with mismatched passwords reports only the
		// agreement.
		boolean flag = false;
		if (TextUtils.isEmpty(tv_phone.getText())) {
			showToast("请输入手机号码");
		} else if (!VerifyUtil.isMobileNO(tv_phone.getText().toString())) {
			showToast("手机号码格式不正确");
		} else if (TextUtils.isEmpty(tv_indentifying.getText())) {
			showToast("请输入验证码");
		} else if (TextUtils.isEmpty(tv_name.getText())) {
			showToast("请输入昵称");
		} else if (!ck_yes.isChecked()) {
			showToast("请阅读用户协议");
		} else if (TextUtils.isEmpty(tv_password.getText())) {
			showToast("请确认密码");
		} else if (!tv_password.getText().toString().equals(tv_passwordagin.getText().toString())) {
			showToast("俩次密码输入不一致");
		} else if (tv_password.getText().length() < 6) {
			showToast("密码不能小于六位");
		} else if (tv_name.getText().length() < 0) {
			showToast("昵称不能小于四个字符");
		} else {
			flag = true;
		}

		return flag;
	}
}
