/*
 * Collects a postal code for a delivery address and returns it to the caller under "zipcode" with
 * RESULT_OK, without contacting the server. The starting value is the "data" extra. The clear icon
 * and the right title button are the screen's only actions.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

/**
 * 收获地址-邮编
 * 
 * 
 */
public class ModifyZipCodeActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private EditText et_input;
	private ImageView iv_cancel;
	private String zipcode;

	private TextView tv_right;

	public ModifyZipCodeActivity() {
		super(R.layout.act_modifyaddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			et_input.setText("");
			break;
		case R.id.tv_right:
			hideKeyboard(v);
			Intent i = new Intent();
			// The text is returned as typed, with no digit or length check.
			i.putExtra("zipcode", et_input.getText().toString());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	/**
	 * Nothing to handle here, because this screen never starts a request.
	 */
	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
		zipcode = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText("邮编");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		// Runs before zipcode is written, so the hint shows only when no starting value was passed
		// or the value is empty.
		if (TextUtils.isEmpty(et_input.getText().toString()))
			et_input.setHint("请输入邮编");
		et_input.setText(zipcode);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}
}
