/*
 * Shows the user agreement, reading the whole of the asset in.txt into a TextView when findView
 * runs.
 */
package com.zenmelia.lonsdle.ui.loginandregist;

import android.widget.TextView;

import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BaseModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description 用户协议页面
 */
public class UserProtocolActivity extends BaseInteractActivity {

	private TextView tv_read;

	public UserProtocolActivity() {
		super(R.layout.user_potocol);
	}


	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText("用户协议");
		tv_read = (TextView) findViewById(R.id.tv_read);
		InputStream is = null;
		try {
			is = getAssets().open("in.txt");
			// The buffer is sized from available() and filled by one read, and the bytes are then
			// decoded as UTF-8.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "UTF-8");
			tv_read.setText(text);
		} catch (IOException e) {
			// Any I/O error is rethrown unchecked, so a failed read stops the screen instead of
			// showing empty text.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void refreshView() {

	}
}
