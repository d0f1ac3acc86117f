/*
 * Shows a static reference-size screen from the size layout and sets only its title; it sends no
 * requests, so its data and result hooks do nothing.
 */
package com.zenmelia.lonsdle.ui.home;

import android.widget.ImageView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

/*
 * 参考尺寸
 */
public class ReferenceSizeActivity extends BaseInteractActivity {
	private ImageView iv_size;

	public ReferenceSizeActivity() {
		super(R.layout.size);
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.referencesize);
	}

	@Override
	protected void refreshView() {

	}

}
