/*
 * Edits the user's occupation, saves it with an INF_EDITUSERINFO request and returns it to the
 * caller. The current value comes from the "data" extra. The right title button hides the keyboard
 * and sends the request. onSuccess returns the field's text under "ocupation" with result code
 * OCUPATION and closes the screen. No length or emptiness check is made before sending.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 我的信息-职业
 * 
 * 
 */
public class ModifyOcupationActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private MyEditText et_input;
	private ImageView iv_cancel;
	private String ocupation;
	/**
	 * Result code set on success, so the caller can tell this screen's reply apart. The name
	 * screen uses 2.
	 */
	public static final int OCUPATION = 3;
	private TextView tv_right;

	public ModifyOcupationActivity() {
		super(R.layout.act_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			if (!TextUtils.isEmpty(et_input.getText()))
				et_input.setText("");
			break;
		case R.id.tv_right:

			hideKeyboard(v);
			updateUserById();
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_EDITUSERINFO:
			Intent i = new Intent();
			// An empty field is returned here as an empty string, even though a single space was
			// sent to the server.
			i.putExtra("ocupation", et_input.getText().toString());
			setResult(OCUPATION, i);
			finish();
			break;
		}
	}

	@Override
	protected void getData() {
		ocupation = getIntent().getStringExtra("data");
	}

	@Override
	protected void findView() {
		tv_title.setText("职业");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (MyEditText) findViewById(R.id.et_input);
		et_input.setText(ocupation);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	private void updateUserById() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_EDITUSERINFO, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", getUserData().gettId());
		// An empty field is sent as a single space rather than an empty value, so the profession
		// parameter is never empty.
		if (TextUtils.isEmpty(et_input.getText())) {
			params.put("profession", " ");
		} else {
			params.put("profession", et_input.getText().toString());
		}
		task.execute(params);
	}

}
