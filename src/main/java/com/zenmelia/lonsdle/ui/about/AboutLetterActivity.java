package com.zenmelia.lonsdle.ui.about;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

// TEMPORARY compile shell: replaced by the real screen (see its issue).
public class AboutLetterActivity extends BaseInteractActivity {

	public AboutLetterActivity() {
		super(R.layout.about_my);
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
