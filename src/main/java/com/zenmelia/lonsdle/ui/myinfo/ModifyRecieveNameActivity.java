/*
 * Collects the recipient's name for a delivery address and returns it to the caller with no server
 * request. The value passed as "data" fills the input, and the clear icon empties it. The right
 * title button returns the text under "recievename" with RESULT_OK and closes.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.widget.MyEditText;

/**
 * 收货地址-收货人姓名
 * 
 * 
 */
public class ModifyRecieveNameActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private MyEditText et_input;
	private ImageView iv_cancel;
	private String name;

	private TextView tv_right;

	public ModifyRecieveNameActivity() {
		// Shares the address-field layout with the phone and zip code screens. Only the title, the
		// hint and the result key differ.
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
			i.putExtra("recievename", et_input.getText().toString());
			// No validation is made: an empty or very long name is returned as typed.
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
		name = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText("收货人姓名");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (MyEditText) findViewById(R.id.et_input);
		// The hint is set before the passed name is written, so it only becomes visible when that
		// name is null or empty.
		if (TextUtils.isEmpty(et_input.getText().toString()))
			et_input.setHint("请输入收货人姓名");
		et_input.setText(name);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}
}
