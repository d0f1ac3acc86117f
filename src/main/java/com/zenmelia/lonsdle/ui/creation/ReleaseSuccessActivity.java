/*
 * Shows the screen after a successful publish: it reads the product and share data passed by
 * PublishActivity and offers sharing to three platforms through ShareEditActivity, using one
 * ShareObj. Going home, by button or by back press, finishes every activity in creationActs and
 * homeAct before starting HomeActivity. Buy-now finishes only the creation activities and opens
 * WriteOrderActivity with fields taken from the returned ProductVo.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.lonsdle.BaseActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.ShareObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;
import com.zenmelia.lonsdle.finals.OtherFinals;

import java.util.HashMap;

public class ReleaseSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_wxhy, ll_wxpyq, ll_xlwb;
	private TextView tv_backhome, tv_buynow;

	private String picPath, wPath;
	private ProductVo productVo;
	private String saysome;

	/**
	 * Created on the first share tap and reused, so its fields carry over. The Moments branch sets
	 * no URL, so it keeps whatever URL an earlier tap left, or none if it is tapped first.
	 */
	private ShareObj shareObj;

	public ReleaseSuccessActivity() {
		super(R.layout.share_view);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> map;
		switch (v.getId()) {
		case R.id.ll_wxhy:
			if (shareObj == null) {
				shareObj = new ShareObj();
			}
			shareObj.setPlatName(Wechat.NAME);
			shareObj.setImagePath(wPath);
			shareObj.setUrl(OtherFinals.SHARE_URL);
			map = new HashMap<>();
			map.put("titleName", "分享到微信好友");
			map.put("shareObj", shareObj);
			map.put("saysome", saysome);
			startActivity(ShareEditActivity.class, map);
			break;
		case R.id.ll_wxpyq:
			if (shareObj == null) {
				shareObj = new ShareObj();
			}
			shareObj.setPlatName(WechatMoments.NAME);
			shareObj.setImagePath(wPath);
			map = new HashMap<>();
			map.put("titleName", "分享到微信朋友圈");
			map.put("shareObj", shareObj);
			map.put("saysome", saysome);
			startActivity(ShareEditActivity.class, map);
			break;
		case R.id.ll_xlwb:
			if (shareObj == null) {
				shareObj = new ShareObj();
			}
			shareObj.setPlatName(SinaWeibo.NAME);
			shareObj.setImagePath(wPath);
			shareObj.setUrl(OtherFinals.SHARE_URL);
			map = new HashMap<>();
			map.put("titleName", "分享到新浪微博");
			map.put("shareObj", shareObj);
			map.put("saysome", saysome);
			startActivity(ShareEditActivity.class, map);
			break;
		case R.id.tv_backhome:
			// creationActs holds both PublishActivity and this screen, since both register
			// themselves in getData.
			for (int i = 0; i < LonsdleApplication.creationActs.size(); i++) {
				LonsdleApplication.creationActs.get(i).finish();
			}
			LonsdleApplication.creationActs.clear();
			for (int i = 0; i < LonsdleApplication.homeAct.size(); i++) {
				LonsdleApplication.homeAct.get(i).finish();
			}
			LonsdleApplication.homeAct.clear();
			// Set only on this button path; onBackPressed goes home without it.
			Changeflag.actionHome = true;
			startActivity(HomeActivity.class);
			break;
		// Only the creation flow is finished here; activities in homeAct stay open under the order
		// screen.
		case R.id.tv_buynow:
			for (int i = 0; i < LonsdleApplication.creationActs.size(); i++) {
				LonsdleApplication.creationActs.get(i).finish();
			}
			LonsdleApplication.creationActs.clear();
			HashMap<String, String> buyMap = new HashMap<>();
			buyMap.put("productId", productVo.gettId());
			buyMap.put("color", productVo.getColor());
			buyMap.put("designCost", productVo.getDesignCost());
			buyMap.put("icon", productVo.getIconFrontTshirt_small());
			// icon1 prefers the 500-size front image and falls back to the full front image when
			// that is empty.
			if (!TextUtils.isEmpty(productVo.getIconFrontTshirt_small500())) {
				buyMap.put("icon1", productVo.getIconFrontTshirt_small500());
			} else {
				buyMap.put("icon1", productVo.getIconFrontTshirt());
			}
			// A non-empty back icon marks the order as two-sided ("2"), otherwise one-sided ("1").
			if (!TextUtils.isEmpty(productVo.getIconBack())) {
				buyMap.put("isDouble", "2");
			} else {
				buyMap.put("isDouble", "1");
			}
			buyMap.put("userId", getUserData().gettId());
			buyMap.put("goback", "1");
			startActivity(WriteOrderActivity.class, buyMap);
			break;
		}
	}

	@Override
	protected void getData() {
		LonsdleApplication.creationActs.add(this);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("data");
		// These keys match the map built in PublishActivity's success handler.
		picPath = (String) map.get("picPaths");
		saysome = (String) map.get("saysome");
		wPath = (String) map.get("wPath");
		productVo = (ProductVo) map.get("ProductVo");
	}

	@Override
	protected void findView() {
		tv_title.setText("发布成功");
		// The title-bar back control is hidden, so this screen is left through the buttons or
		// onBackPressed.
		ll_left.setVisibility(View.GONE);
		ll_wxhy = (LinearLayout) findViewById(R.id.ll_wxhy);
		ll_wxhy.setOnClickListener(this);
		ll_wxpyq = (LinearLayout) findViewById(R.id.ll_wxpyq);
		ll_wxpyq.setOnClickListener(this);
		ll_xlwb = (LinearLayout) findViewById(R.id.ll_xlwb);
		ll_xlwb.setOnClickListener(this);
		tv_backhome = (TextView) findViewById(R.id.tv_backhome);
		tv_backhome.setOnClickListener(this);
		tv_buynow = (TextView) findViewById(R.id.tv_buynow);
		tv_buynow.setOnClickListener(this);
	}

	/**
	 * Does the same teardown as the back-home button, except that Changeflag.actionHome is not
	 * set.
	 */
	@Override
	public void onBackPressed() {
		for (int i = 0; i < LonsdleApplication.creationActs.size(); i++) {
			LonsdleApplication.creationActs.get(i).finish();
		}
		LonsdleApplication.creationActs.clear();
		for (int i = 0; i < LonsdleApplication.homeAct.size(); i++) {
			LonsdleApplication.homeAct.get(i).finish();
		}
		LonsdleApplication.homeAct.clear();
		startActivity(HomeActivity.class);
	}

	@Override
	protected void refreshView() {

	}

}
