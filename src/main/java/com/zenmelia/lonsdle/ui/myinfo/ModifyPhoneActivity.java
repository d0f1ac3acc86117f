/*
 * Lets the user type a phone number and hands it back to the caller without any network call. The
 * starting value comes from the "data" extra, and the input uses the phone keyboard. The right
 * title button returns the text under "phone" with RESULT_OK and closes. onSuccess is empty
 * because this screen makes no request.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

/**
 * 修改手机号码
 * 
 * 
 */
public class ModifyPhoneActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private EditText et_input;
	private ImageView iv_cancel;
	private String phone;

	private TextView tv_right;

	public ModifyPhoneActivity() {
		super(R.layout.act_modifyaddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			// Clears without checking, unlike the name and occupation screens, which skip an
			// already empty field.
			et_input.setText("");
			break;
		case R.id.tv_right:
			hideKeyboard(v);
			Intent i = new Intent();
			i.putExtra("phone", et_input.getText().toString());
			// No format or length check is made, so an empty field returns an empty string.
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	protected void getData() {
		phone = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText("手机号码");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setInputType(InputType.TYPE_CLASS_PHONE);
		// Checked before phone is written, so the hint shows only when phone is null or empty.
		if (TextUtils.isEmpty(et_input.getText().toString()))
			et_input.setHint("请输入手机号码");
		et_input.setText(phone);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}
}
