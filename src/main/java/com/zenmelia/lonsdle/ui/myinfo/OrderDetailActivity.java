package com.zenmelia.lonsdle.ui.myinfo;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

// TEMPORARY compile shell: replaced by the real screen (see its issue).
public class OrderDetailActivity extends BaseInteractActivity {

	public OrderDetailActivity() {
		super(R.layout.act_orderdetail);
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void refreshView() {
	}
}
