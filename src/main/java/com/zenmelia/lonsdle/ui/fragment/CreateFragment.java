/*
 * Shows the fag_create layout and nothing else: every hook is empty, so it loads no data, wires no
 * views, and ignores replies and clicks.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.view.View;

import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

@SuppressWarnings("rawtypes")
public class CreateFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "CreateFragment";

	public CreateFragment() {
		super(R.layout.fag_create);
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

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	public void onClick(View v) {

	}
}
