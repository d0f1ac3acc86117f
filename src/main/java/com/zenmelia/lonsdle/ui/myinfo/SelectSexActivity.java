/*
 * Lets the user pick one of two sex rows and saves the pick to the server at once through the
 * INF_EDITUSERINFO request. A tap moves the check mark to that row and sends "1" for ll_man or "2"
 * for ll_woman. onSuccess reads which mark is visible, stores the same code in the cached user,
 * returns it under "sex" and finishes. The starting mark comes from the "data" extra, which is
 * compared with 男 and 女.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Saves the chosen sex as soon as it is tapped. The choice goes back to the caller with result
 * code SEX (4), not RESULT_OK.
 */
public class SelectSexActivity extends BaseInteractActivity implements View.OnClickListener{
	
	private LinearLayout ll_man;
	private LinearLayout ll_woman;
	private ImageView iv_shape;
	private ImageView iv_shape1;
	/**
	 * Current sex text from the "data" extra. findView calls equals on it, so it must not be null
	 * by then.
	 */
	private String sex;
	private final static int SEX=4;

	public SelectSexActivity() {
		super(R.layout.act_selectsex);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_man:
			iv_shape.setVisibility(View.VISIBLE);
			iv_shape1.setVisibility(View.INVISIBLE);
			updateUserById("1");
			break;
		case R.id.ll_woman:
			iv_shape.setVisibility(View.INVISIBLE);
			iv_shape1.setVisibility(View.VISIBLE);
			updateUserById("2");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_EDITUSERINFO:
			// the visible check mark tells which sex was just saved
			if(iv_shape.getVisibility()==View.VISIBLE){
				// Example: tapping ll_man shows iv_shape, so this branch stores "1" in the cached
				// user and returns "1" to the caller.
				UserObj user=getUserData();
				user.setSex("1");
				setUserData(user);
				Intent i=new Intent();
				i.putExtra("sex", "1");
				setResult(SEX,i);
				finish();
			}else{
				UserObj user=getUserData();
				user.setSex("2");
				setUserData(user);
				Intent i=new Intent();
				i.putExtra("sex", "2");
				setResult(SEX,i);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		sex=getIntent().getStringExtra("data");
	}
	
		private  void updateUserById(String tag) {
			Type t = new TypeToken<BaseModel<Object>>() {
			}.getType();
			BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
					InterfaceFinals.INF_EDITUSERINFO, false);
			HashMap<String, String> params = new HashMap<String, String>();
			// tId names the current user. sex is added only for the tags "1" and "2", the two
			// values onClick sends.
			params.put("tId", getUserData().gettId());
			if(tag.equals("1")){
				params.put("sex", "1");
			}else if(tag.equals("2")){
				params.put("sex", "2");
			}
			task.execute(params);
		}

	@Override
	protected void findView() {
		tv_title.setText("选择性别");
		
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		ll_man.setOnClickListener(this);
		ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
		ll_woman.setOnClickListener(this);
		iv_shape = (ImageView) findViewById(R.id.iv_shape);
		iv_shape1 = (ImageView) findViewById(R.id.iv_shape1);
		if(sex.equals("女")){
			iv_shape.setVisibility(View.INVISIBLE);
			iv_shape1.setVisibility(View.VISIBLE);
		}else if(sex.equals("男")){
			iv_shape.setVisibility(View.VISIBLE);
			iv_shape1.setVisibility(View.INVISIBLE);
		}else{
			iv_shape.setVisibility(View.INVISIBLE);
			iv_shape1.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void refreshView() {
		
	}

}
