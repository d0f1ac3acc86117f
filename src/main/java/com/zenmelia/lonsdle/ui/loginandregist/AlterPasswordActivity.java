/*
 * Resets a forgotten password with a phone number in two server requests. Tapping send checks the
 * phone field, builds a fresh 60-second MyCount bound to the send button and posts a verification
 * request. onSuccess starts the countdown only when that request comes back. Tapping confirm runs
 * checkAll and, if every check passes, posts the phone, code and new password. A result code of 1
 * closes the screen; any other code shows the server message. The views are looked up in
 * refreshView, not findView, and onDestroy cancels any countdown and clears the shared static
 * iscount flag.
 */
package com.zenmelia.lonsdle.ui.loginandregist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.util.MyCount;
import com.zenmelia.lonsdle.util.VerifyUtil;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Description 忘记密码，修改密码
 */
public class AlterPasswordActivity extends BaseInteractActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this screen shares it; onDestroy resets it to false after
	 * cancelling a countdown.
	 */
	public static boolean iscount = false;
	private MyEditText tv_phone;
	private MyEditText tv_indentifying;
	private MyEditText tv_password;
	private MyEditText tv_passwordagin;
	private TextView tv_send;
	private LinearLayout ll_sure;
	/**
	 * Null until send is first tapped, and replaced with a new countdown on each tap; onSuccess
	 * and onDestroy both read it.
	 */
	private MyCount myCount;

	public AlterPasswordActivity() {
		super(R.layout.forgetpassword);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// The cases match the request codes passed to BaseAsyncTask: INF_SENDVERIFY from
		// sendVerify, INF_ALTERPASSWORD from AlterPassword.
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_SENDVERIFY:// 发送验证码
				// The countdown starts here, once the send request reaches this callback, and not
				// at the moment the button is tapped.
				myCount.start();
				break;
			case InterfaceFinals.INF_ALTERPASSWORD: // 重置密码
				// Only code 1 counts as success; for any other value the server's message is shown
				// and the screen stays open.
				if (res.getCode() == 1) {
					showToast("重置密码成功");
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

	}

	@Override
	protected void refreshView() {
		tv_title.setText(R.string.revise_alter);
		tv_phone = (MyEditText) findViewById(R.id.tv_phone);
		tv_indentifying = (MyEditText) findViewById(R.id.tv_indentifying);
		tv_password = (MyEditText) findViewById(R.id.tv_password);
		tv_passwordagin = (MyEditText) findViewById(R.id.tv_passwordagin);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		ll_sure.setOnClickListener(this);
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
				// Runs after each edit. For example, typing a 13th character with the cursor at 13
				// gives delete(12, 13), which removes that character and leaves the first 12.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sure:
				if (checkAll()) {
					AlterPassword();
				}
				break;
			case R.id.tv_send:
				// An empty field and a malformed number each get their own message.
				if (!TextUtils.isEmpty(tv_phone.getText().toString())) {
					// 60 000 ms in total with a tick every 1 000 ms. It is built before the format
					// check, so a malformed number still replaces the previous countdown.
					myCount = new MyCount(1000 * 60, 1000);
					myCount.setTextView(tv_send, this, 2);
					if (VerifyUtil.isMobileNO(tv_phone.getText().toString())) {
						sendVerify();
					} else {
						showToast("请输入正确的手机号");
					}
				} else {
					showToast("请输入手机号");
				}
				break;

		}
	}

	private void AlterPassword() {
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		// The type token makes the task parse the response as BaseModel<UserObj>. The last flag is
		// false here, while login and registration pass true.
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.INF_ALTERPASSWORD, false);// 修改密码
		HashMap<String, String> datas = new HashMap<String, String>();
		// The keys mobile, code and newPwd carry the values that checkAll has just validated.
		datas.put("mobile", tv_phone.getText().toString());
		datas.put("code", tv_indentifying.getText().toString());
		datas.put("newPwd", tv_password.getText().toString());
		task.execute(datas);
	}

	/*发送验证码*/
	private void sendVerify() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_SENDVERIFY, false);// 发送验证码
		HashMap<String, String> datas = new HashMap<String, String>();
		// userDevice is sent as the fixed string "2" with every verification request, as in
		// RegisterActivity.
		datas.put("userDevice", "2");
		datas.put("mobile", tv_phone.getText().toString());
		task.execute(datas);
	}

	private boolean checkAll() {
		// Checks run in order and stop at the first failure, so only one toast appears. For
		// example, a valid phone, a code and passwords "abc"/"abc" pass the match check but fail
		// the six-character minimum.
		boolean flag = false;
		if (TextUtils.isEmpty(tv_phone.getText())) {
			showToast("请输入手机号码");
		} else if (!VerifyUtil.isMobileNO(tv_phone.getText().toString())) {
			showToast("手机号码格式不正确");
		} else if (TextUtils.isEmpty(tv_indentifying.getText())) {
			showToast("请输入验证码");
		} else if (TextUtils.isEmpty(tv_password.getText())) {
			showToast("请确认密码");
		} else if (!tv_password.getText().toString().equals(tv_passwordagin.getText().toString())) {
			showToast("两次密码输入不一致");
		} else if (tv_password.getText().length() < 6) {
			showToast("密码不能小于六位");
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		// The null check covers a screen closed before send was ever tapped; otherwise the
		// countdown is cancelled before the base teardown.
		if (myCount != null) {
			myCount.cancel();
			iscount = false;
		}
		super.onDestroy();
	}


}
