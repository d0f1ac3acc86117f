/*
 * Shows the details of a coupon handed over in the intent's "data" map under "noVo" (name,
 * whole-number amount, end time and number) and lets the user open their coupon list through
 * tv_see. The view setup reads noVo, so it relies on getData having run first.
 */
package com.zenmelia.lonsdle.ui.home;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CouponNoVo;
import com.zenmelia.lonsdle.ui.myinfo.MyCouponActivity;

import java.util.HashMap;

/**
 *
 * @Description: 添加优惠券
 *
 *               <p/>
 */
public class AddCouponActivity extends BaseInteractActivity implements View.OnClickListener {
	private TextView tv_name;
	private TextView tv_money;
	private TextView tv_data;
	private TextView tv_number;
	private TextView tv_see;
	private CouponNoVo noVo;
	public AddCouponActivity() {
		super(R.layout.add_coupon);
	}

	@Override
	protected void getData() {
		// Expects the "data" extra to be a HashMap holding a CouponNoVo under "noVo". If the key
		// is absent, noVo stays null and the setText calls in findView throw.
		noVo= (CouponNoVo) ((HashMap<String, Object>)getIntent().getSerializableExtra("data")).get("noVo");
	}

	@Override
	protected void findView() {
		tv_title.setText("添加优惠券");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money= (TextView) findViewById(R.id.tv_money);
		tv_data= (TextView) findViewById(R.id.tv_data);
		tv_number= (TextView) findViewById(R.id.tv_number);
		tv_see= (TextView) findViewById(R.id.tv_see);

		tv_name.setText(noVo.getName());
		// The amount string is parsed as a double and the cast truncates it toward zero, so
		// "12.90" shows as "12". A non-numeric amount throws NumberFormatException.
		tv_money.setText(""+(int)Double.parseDouble(noVo.getAmount()));
		tv_data.setText(noVo.getEndTime());
		tv_number.setText(noVo.getCouponNumber());
		tv_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MyCouponActivity.class);
			}
		});


	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void onSuccess(BaseModel res) {

	}
}
