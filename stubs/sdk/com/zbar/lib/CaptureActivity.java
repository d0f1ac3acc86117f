// Stand-in for the ZBar QR scanner (a camera device): the scanned text is typed in or passed in.
package com.zbar.lib;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CouponNoVo;
import com.zenmelia.lonsdle.ui.home.AddCouponActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Stand-in for the ZBar QR scanner: there is no camera here, so the decoded text comes from the
 * caller's "result" extra or from the text field ("确定"). Then it does what the app does after a
 * scan: binds the coupon (91) and, on success, closes the old coupon list and opens
 * AddCouponActivity with the coupon under "noVo".
 */
public class CaptureActivity extends BaseInteractActivity implements View.OnClickListener {

	private EditText et_input;

	public CaptureActivity() {
		super(R.layout.activity_qr_scan);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText("扫一扫");
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		String result = getIntent().getStringExtra("result");
		if (!TextUtils.isEmpty(result)) {
			et_input.setText(result);
			scanCoupon();
		}
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
			showToast("请输入二维码内容");
		} else {
			scanCoupon();
		}
	}

	private void scanCoupon() {
		Type t = new TypeToken<BaseModel<CouponNoVo>>() {
		}.getType();
		BaseAsyncTask<CouponNoVo> task = new BaseAsyncTask<CouponNoVo>(this, t, InterfaceFinals.INF_SCANCOUPON, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId", getUserData().gettId());
		params.put("couponNumber", et_input.getText().toString().trim());
		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("noVo", res.getObject());
		for (Activity activity : LonsdleApplication.Coupons) {
			activity.finish();
		}
		LonsdleApplication.Coupons.clear();
		startActivity(AddCouponActivity.class, map);
		finish();
	}
}
