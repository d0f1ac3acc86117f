/*
 * Single-field editor for the street part of an address. It opens with the caller's text from the
 * "data" extra, lets the user edit or clear it, and returns the text as the "address" extra with
 * RESULT_OK.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

public class ModifyAddressActivity extends BaseInteractActivity implements
		OnClickListener {

	private String address;
	private TextView tv_right;
	private EditText et_input;
	private ImageView iv_cancel;

	public ModifyAddressActivity() {
		super(R.layout.act_modifyaddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			hideKeyboard(v);
			// The text is returned even when empty, and the caller copies it into its street
			// field.
			Intent intent = new Intent();
			intent.putExtra("address", et_input.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_cancel:
			et_input.setText("");
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
		address = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText("详细地址");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		// The field has not been filled yet at this point, so the hint is set and shows whenever
		// the passed address is empty.
		if (TextUtils.isEmpty(et_input.getText().toString())) {
			et_input.setHint("请输入详细地址");
		}
		// A null or empty address leaves the field blank with the hint visible.
		et_input.setText(address);
	}

	@Override
	protected void refreshView() {

	}

}
