package com.zenmelia.lonsdle.ui.home;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

// TEMPORARY compile shell: replaced by the real screen (see its issue).
public class SureOrderActivity extends BaseInteractActivity {

	public SureOrderActivity() {
		super(R.layout.sure_order);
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
