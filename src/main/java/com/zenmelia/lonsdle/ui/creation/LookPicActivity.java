/*
 * Shows a list of picture URLs in a pager, opened at a given position, and lets the user delete
 * pictures. The list arrives in the "data" map extra together with "position" and "isZF". The
 * delete icon opens a confirm popup, and confirming removes the picture currently shown. Leaving
 * by the left button or by back returns the possibly shortened list as "picUrl".
 */
package com.zenmelia.lonsdle.ui.creation;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.BaseActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.LookPicAdapter;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.PopupWindowView;

import java.util.ArrayList;
import java.util.HashMap;

public class LookPicActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_pictitle;
	private TextView tv_title, tv_delete, tv_cancle;
	private ImageView iv_delete;
	private BannerPager bp_Pic;
	private LookPicAdapter adapter;
	private LinearLayout ll_picleft, ll_parent;
	private PopupWindowView pop_delete;
	private View v_delete;
	private ArrayList<String> picUrl;
	private int currentIndex, isZF;

	public LookPicActivity() {
		super(R.layout.act_lookpic,false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("data");
		picUrl = (ArrayList<String>) map.get("picUrl");
		currentIndex = (Integer) map.get("position");
		isZF = (Integer) map.get("isZF");
		// The incoming list's last entry is dropped before display, so the list is expected to
		// hold at least one entry.
		picUrl.remove(picUrl.size()-1);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_picleft = (LinearLayout) findViewById(R.id.ll_picleft);
		ll_picleft.setOnClickListener(this);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		rl_pictitle = (RelativeLayout) findViewById(R.id.rl_pictitle);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bp_Pic = (BannerPager) findViewById(R.id.bp_Pic);
		adapter = new LookPicAdapter(picUrl, this);
		bp_Pic.setAdapter(adapter);
		bp_Pic.setCanScroll(false);
		bp_Pic.startScroll(LookPicActivity.this);
		// Both the pager's own index and the current item are set, so viewing starts on the tapped
		// picture.
		bp_Pic.setCurrentIndex(currentIndex);
		bp_Pic.setCurrentItem(currentIndex);
		bp_Pic.setOvalLayout(LookPicActivity.this, picUrl.size(), tv_title,
				iv_delete, isZF);
		v_delete = LayoutInflater.from(this).inflate(R.layout.delete_picture,
				null);
		tv_delete = (TextView) v_delete.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		tv_cancle = (TextView) v_delete.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			// The null check keeps to one popup at a time; the dismiss listener clears the field
			// so a later tap builds a fresh one.
			if (pop_delete == null) {
				pop_delete = new PopupWindowView(this, w, h, v_delete,
						ll_parent, 1);
				pop_delete.getwindow().setOnDismissListener(
						new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								pop_delete = null;
							}
						});
			}
			break;
		case R.id.ll_picleft:
			Intent i = new Intent();
			// The list is returned the same way as on back, so the caller sees deletions whichever
			// exit is used.
			i.putExtra("picUrl", picUrl);
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.tv_delete:
			// Acts only while the confirm popup is open.
			if (pop_delete != null) {
				// Example: with 3 pictures and index 1 showing, the list drops to 2 and the view
				// resets to index 0.
				picUrl.remove(bp_Pic.getCurrentItem());
				// Setting the same adapter again makes the pager rebuild from the shortened list.
				bp_Pic.setAdapter(adapter);
				bp_Pic.setCurrentIndex(0);
				bp_Pic.setCurrentItem(0);
				bp_Pic.setOvalLayout(LookPicActivity.this, picUrl.size(),
						tv_title, iv_delete, isZF);
				pop_delete.popupWindowDismiss();
				pop_delete = null;
			}
			break;
		case R.id.tv_cancle:
			if (pop_delete != null) {
				pop_delete.popupWindowDismiss();
				pop_delete = null;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK with the current list rather than cancelling.
		Intent i = new Intent();
		i.putExtra("picUrl", picUrl);
		setResult(RESULT_OK, i);
		finish();
	}
}
