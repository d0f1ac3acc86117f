/*
 * Lets the user write a comment on one product and post it. getData takes productId from the
 * launching intent's "data" map. A tap on the confirm view checks the text length and then calls
 * Comment, which sends the consumer id, product id and text as an INF_COMMENT task. When onSuccess
 * gets that code with getCode 1, it hands the typed text back under "content" with RESULT_OK and
 * closes the screen.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.widget.MyEditText;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 评论
 */
public class CommentActivity extends BaseInteractActivity implements View.OnClickListener {

	private MyEditText et_comment;
	private TextView ll_sure;
	/**
	 * Text sent with the last request; Comment sets it just before putting it into the request
	 * map.
	 */
	private String commentText;

	/**
	 * Product being commented on; read in getData and sent with every comment request.
	 */
	private String productId;

	public CommentActivity() {
		super(R.layout.comment);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_COMMENT:
				// Only result code 1 returns the text and closes the screen; any other code leaves
				// the screen open with the typed text still in the field.
				if (res.getCode() == 1) {
					Intent intent = new Intent();
					intent.putExtra("content", et_comment.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void getData() {
		// Expects the launcher to have put a HashMap under "data"; if that extra is missing, map
		// is null and the get call throws.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		productId = map.get("productId");
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.comments);
		et_comment = (MyEditText) findViewById(R.id.et_comment);
		ll_sure = (TextView) findViewById(R.id.ll_sure);
		ll_sure.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	private void Comment() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_COMMENT, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("consumerId", getUserData().gettId().toString());
		datas.put("productId", productId);
		try {
			// commentText is built by turning the field text into UTF-8 bytes and decoding those
			// bytes back into a String.
			byte[] bytes = et_comment.getText().toString().getBytes("utf-8");
			commentText = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		datas.put("content", commentText);
		task.execute(datas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sure:
				// Lengths count UTF-16 chars: empty text gets one toast and 500 or more gets the
				// other, so only 1 to 499 chars are sent. For example, 499 chars are sent and 500
				// are not.
				if (et_comment.getText().toString().length() > 0) {
					if (et_comment.getText().toString().length() < 500) {
						Comment();
					} else {
						showToast("请控制字数在500内");
					}
				} else {
					showToast("请输入评论内容");
				}
				break;

			default:
				break;
		}
	}

}
