package com.zbar.lib;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

// TEMPORARY compile shell: replaced by the real screen (see its issue).
public class CaptureActivity extends BaseInteractActivity {

	public CaptureActivity() {
		super(R.layout.activity_qr_scan);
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
