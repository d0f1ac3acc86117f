/*
 * Shows the signed-in user's profile page: name, gender, level, counters, new-item badges and a
 * blurred copy of the avatar as background, plus a version label and a popup with password-edit
 * and logout actions. getData asks the server for version info and sends the user to login when no
 * user is stored; onResume reloads the profile whenever one is. Both replies come back through
 * onSuccess, told apart by their interface code. The profile reply is stored with setUserData and
 * then painted by initData, while the version reply is kept in app for the update row. Taps go
 * through the single onClick switch, which opens the matching screen and, for four entries, first
 * sends a request through changeNewFlag.
 */
package com.zenmelia.lonsdle.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.AppVersionVo;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.about.AboutLetterActivity;
import com.zenmelia.lonsdle.ui.about.AboutNoticeActivity;
import com.zenmelia.lonsdle.ui.about.AboutWebView;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.ui.myinfo.AlterPasswordActivity;
import com.zenmelia.lonsdle.ui.myinfo.AttentionActivity;
import com.zenmelia.lonsdle.ui.myinfo.FansActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyCommentsActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyCouponActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyIntegralActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyOrderActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyProfitActivity;
import com.zenmelia.lonsdle.ui.myinfo.MycreateActivity;
import com.zenmelia.lonsdle.ui.myinfo.MyinfoActivity;
import com.zenmelia.lonsdle.ui.myinfo.SearchFriendsActivity;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.util.SketchUtils;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "MyInfoFragment";
	private TextView tv_fensi, tv_guanzhu, tv_jifen, tv_name, tv_Occupation,
			tv_Position, tv_canuse, tv_version;
	private ImageView iv_gender, iv_pointattention, iv_pointfans,
			iv_ordernew, iv_commentsnew, iv_head, iv_bg, iv_version;
	private LinearLayout ll_myOrder, ll_myProfit, ll_addFriend, ll_myComment,
			ll_myCreate, ll_intergral, ll_attention, ll_myCoupon, ll_fans,
			ll_parent, ll_more, ll_refresh, ll_aboutmy, ll_announcement,
			ll_letter;
	private View more;
	private TextView tv_cancle, tv_edit, tv_quit;
	private PopupWindowView pwv = null;
	/**
	 * Last profile returned by the server; the comments entry reads its comment flag, so that
	 * entry does nothing until a profile has loaded.
	 */
	private UserObj user;
	/**
	 * Last version reply, or null until one arrives; the update row and the download dialog read
	 * it.
	 */
	private AppVersionVo app;

	public MyInfoFragment() {
		super(R.layout.fag_myinfo);
	}

	@Override
	protected void getData() {
		// The version check is sent whether or not someone is signed in; only the login redirect
		// depends on stored user data.
		updata();
		if (this.getUserData() == null) {
			this.startActivity(LoginActivity.class);
		}
	}

	// 检查版本更新接口
	private void updata() {
		// The TypeToken keeps the generic argument at runtime so the reply can be read as a
		// BaseModel of AppVersionVo.
		Type t = new TypeToken<BaseModel<AppVersionVo>>() {
		}.getType();
		BaseAsyncTask<AppVersionVo> task = new BaseAsyncTask<AppVersionVo>(
				this, t, InterfaceFinals.INF_UPDATA, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("userDevice", "1");
		try {
			// If the local version name can't be read, the request still goes out, just without
			// appVersion.
			datas.put("appVersion", getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.execute(datas);
	}

	private void findUserBytId() {
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t,
				InterfaceFinals.INF_INFORMTION, true);
		HashMap<String, String> params = new HashMap<String, String>();
		// The same id fills both tId and currentUserId, so the request asks for the current user's
		// own profile.
		params.put("tId", getUserData().gettId());
		params.put("currentUserId", getUserData().gettId());
		task.execute(params);
	}

	@Override
	public void onResume() {
		// Guarding on stored user data keeps findUserBytId from reading the id of a missing user
		// right after the login redirect.
		if (getUserData() != null) {
			findUserBytId();
		}
		super.onResume();
	}

	@Override
	@SuppressLint("NewApi")
	protected void findView() {
		ll_left.setVisibility(android.view.View.GONE);
		tv_title.setText("我的");
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);

		iv_bg = (ImageView) findViewById(R.id.iv_bg);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);

		ll_myOrder = (LinearLayout) findViewById(R.id.ll_myOrder);
		ll_myOrder.setOnClickListener(this);

		ll_myProfit = (LinearLayout) findViewById(R.id.ll_myProfit);
		ll_myProfit.setOnClickListener(this);

		ll_addFriend = (LinearLayout) findViewById(R.id.ll_addFriend);
		ll_addFriend.setOnClickListener(this);

		ll_myComment = (LinearLayout) findViewById(R.id.ll_myComment);
		ll_myComment.setOnClickListener(this);

		ll_myCreate = (LinearLayout) findViewById(R.id.ll_myCreate);
		ll_myCreate.setOnClickListener(this);

		ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
		ll_intergral.setOnClickListener(this);

		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);

		ll_myCoupon = (LinearLayout) findViewById(R.id.ll_myCoupon);
		ll_myCoupon.setOnClickListener(this);
		ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
		ll_fans.setOnClickListener(this);

		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		// more窗口
		more = LayoutInflater.from(getActivity())
				.inflate(R.layout.popwindowmore, null);

		tv_cancle = (TextView) more.findViewById(R.id.tv_cancel);
		tv_cancle.setOnClickListener(this);
		tv_edit = (TextView) more.findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);
		tv_quit = (TextView) more.findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(this);

		// 优惠券数目
		tv_canuse = (TextView) findViewById(R.id.tv_canuse);

		// 用户名字
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 用户职业
		tv_Occupation = (TextView) findViewById(R.id.tv_Occupation);
		// 用户等级
		tv_Position = (TextView) findViewById(R.id.tv_Position);

		// 粉丝数
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		// 关注数
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		// 积分
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);

		// 性别
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		// 新关注标识
		iv_pointattention = (ImageView) findViewById(R.id.iv_pointattention);
		// 新粉丝标识
		iv_pointfans = (ImageView) findViewById(R.id.iv_pointfans);
		// 新订单标识
		iv_ordernew = (ImageView) findViewById(R.id.iv_ordernew);
		// 新评论标识
		iv_commentsnew = (ImageView) findViewById(R.id.iv_commentsnew);

		// 检查更新
		tv_version = (TextView) findViewById(R.id.tv_version);
		iv_version = (ImageView) findViewById(R.id.iv_version);
		ll_aboutmy = (LinearLayout) findViewById(R.id.ll_aboutmy);
		ll_aboutmy.setOnClickListener(this);

		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ll_refresh.setOnClickListener(this);

		ll_announcement = (LinearLayout) findViewById(R.id.ll_announcement);
		ll_announcement.setOnClickListener(this);

		ll_letter = (LinearLayout) findViewById(R.id.ll_letter);
		ll_letter.setOnClickListener(this);

		// Shows the installed version at first; onSuccess swaps in the server's version when an
		// update is flagged.
		try {
			tv_version.setText("版本号" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints the stored profile into the views. A text field is only overwritten when its value is
	 * non-empty, so an empty reply leaves the previous text in place. The level label is the
	 * exception and is hidden when empty.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(getUserData().getSex())) {
			// Sex "1" picks the man drawable; any other non-empty value picks the other one.
			if (getUserData().getSex().equals("1")) {
				iv_gender.setImageResource(R.drawable.man);
			} else {
				iv_gender.setImageResource(R.drawable.nv);
			}
		}
		if (!TextUtils.isEmpty(getUserData().getName())) {
			tv_name.setText(getUserData().getName());
		}
		if (!TextUtils.isEmpty(getUserData().getProfession())) {
			tv_Occupation.setText(getUserData().getProfession());
		}
		if (!TextUtils.isEmpty(getUserData().getLevel())) {
			tv_Position.setVisibility(android.view.View.VISIBLE);
			tv_Position.setText(getUserData().getLevel());
		} else {
			tv_Position.setVisibility(android.view.View.GONE);
		}

		if (!TextUtils.isEmpty(getUserData().getIcon())) {
			// The background is decoded from the image loader's disk-cache file for the same URL
			// and blurred with radius 10, so it depends on that file being present.
			displayImage(iv_head, InterfaceFinals.URL_FILE_HEAD + getUserData().getIcon(), 500);

			Bitmap bm = BitmapUtil.getBitmapBySD(ImageLoader.getInstance()
					.getDiskCache().get(InterfaceFinals.URL_FILE_HEAD + getUserData().getIcon())
					.getAbsolutePath(), null);
			iv_bg.setImageBitmap(SketchUtils.fastblur(bm, 10));
		} else {
			// A user with no icon but this fixed name gets a bundled avatar, which is also blurred
			// for the background; everyone else gets the default avatar and a different bundled
			// background.
			if ("小T助手".equals(getUserData().getName())) {
				iv_head.setImageResource(R.drawable.little_t_icon);
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.little_t_icon);
				iv_bg.setImageBitmap(SketchUtils.fastblur(bm, 10));
			} else {
				iv_head.setImageResource(R.drawable.touxiang);
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.tu);
				iv_bg.setImageBitmap(SketchUtils.fastblur(bm, 10));
			}

		}

		if (!TextUtils.isEmpty(getUserData().getFansCount())) {
			tv_fensi.setText(getUserData().getFansCount());
		}
		if (!TextUtils.isEmpty(getUserData().getCouponCount())) {
			// Adds a suffix to the count, for example "3" becomes "3张可用".
			tv_canuse.setText(getUserData().getCouponCount() + "张可用");
		}
		if (!TextUtils.isEmpty(getUserData().getIntegral())) {
			tv_jifen.setText(getUserData().getIntegral());
		}

		// Unlike the other counters this one is checked only for null, so an empty string does
		// clear the label.
		if (getUserData().getAttentionCount() != null) {
			tv_guanzhu.setText(getUserData().getAttentionCount());
		}

		// Each badge uses the same rule: "1" shows it, any other non-empty value hides it, and an
		// empty value leaves it as it was.
		if (!TextUtils.isEmpty(getUserData().getAttentionNew())) {
			if (getUserData().getAttentionNew().equals("1")) {
				iv_pointattention
						.setVisibility(android.view.View.VISIBLE);
			} else {
				iv_pointattention
						.setVisibility(android.view.View.GONE);
			}
		}

		if (!TextUtils.isEmpty(getUserData().getFansNew())) {
			if (getUserData().getFansNew().equals("1")) {
				iv_pointfans.setVisibility(android.view.View.VISIBLE);
			} else {
				iv_pointfans.setVisibility(android.view.View.GONE);
			}
		}

		if (!TextUtils.isEmpty(getUserData().getOrderNew())) {
			if (getUserData().getOrderNew().equals("1")) {
				iv_ordernew.setVisibility(android.view.View.VISIBLE);
			} else {
				iv_ordernew.setVisibility(android.view.View.GONE);
			}
		}
		if (!TextUtils.isEmpty(getUserData().getCommentsNew())) {
			if (getUserData().getCommentsNew().equals("1")) {
				iv_commentsnew.setVisibility(android.view.View.VISIBLE);
			} else {
				iv_commentsnew.setVisibility(android.view.View.GONE);
			}
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_INFORMTION:
			// setUserData must run before initData, because initData reads every value back
			// through getUserData rather than from this object.
			user = (UserObj) res.getObject();
			if (user != null) {
				try {
					setUserData(user);
					initData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case InterfaceFinals.INF_UPDATA: // 版本更新
			app = (AppVersionVo) res.getObject();
			// The update badge and the server version appear only when isupdate is exactly "1";
			// otherwise the installed version stays shown.
			if (app != null && "1".equals(app.getIsupdate())) {
				tv_version.setText("版本号" + app.getAppVersion());
				iv_version.setVisibility(android.view.View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_aboutmy:
			startActivity(AboutWebView.class);
			break;
		case R.id.ll_refresh:
			// Reads the last version reply, so tapping before it has arrived shows the up-to-date
			// toast.
			if (app != null && "1".equals(app.getIsupdate())) {
				isUpdate();
			} else {
				showToast("您已是最新版本");
			}

			break;
		case R.id.ll_announcement:
			startActivity(AboutNoticeActivity.class);
			break;
		case R.id.ll_letter:
			if (getUserData() != null) {
				startActivity(AboutLetterActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_edit:
			startActivity(AlterPasswordActivity.class);
			break;
		case R.id.ll_attention:
			// Each of the four counters sends its own type code to changeNewFlag: "1" comments,
			// "2" fans, "3" orders, "4" attention. The screen opens without waiting for the reply.
			changeNewFlag("4");
			startActivity(AttentionActivity.class);
			break;
		case R.id.ll_fans:
			changeNewFlag("2");
			startActivity(FansActivity.class);
			break;
		case R.id.ll_more:
			// Any popup that is already open is dismissed before a new one is built, so only one
			// is shown at a time.
			if (pwv != null)
				pwv.popupWindowDismiss();
			pwv = new PopupWindowView(getActivity(), w, h, more, ll_parent, 1);
			break;
		case R.id.iv_head:
			startActivity(MyinfoActivity.class);
			break;
		case R.id.ll_intergral:
			startActivity(MyIntegralActivity.class);
			break;
		case R.id.ll_myOrder:
			changeNewFlag("3");
			startActivity(MyOrderActivity.class);
			break;
		case R.id.ll_myProfit:
			startActivity(MyProfitActivity.class);
			break;
		case R.id.ll_addFriend:
			startActivity(SearchFriendsActivity.class);
			break;
		case R.id.ll_myComment:
			changeNewFlag("1");
			// The flag request goes out either way, but the comments screen opens only after a
			// profile has loaded, and it receives that profile's comment flag.
			if (user != null && user.getCommentsNew() != null) {
				startActivity(MyCommentsActivity.class, user.getCommentsNew());
			}
			break;
		case R.id.ll_myCreate:
			HashMap<String, String> map = new HashMap<String, String>();
			// The create screen receives styl set to "2".
			map.put("styl", "2");
			startActivity(MycreateActivity.class, map);
			break;
		case R.id.ll_myCoupon:
			startActivity(MyCouponActivity.class);
			break;
		case R.id.tv_cancel:
			if (pwv != null)
				pwv.popupWindowDismiss();
			break;
		case R.id.tv_quit:
			// Logout clears the in-memory user and the saved user name and password, opens the
			// login screen, then clears the application's finishAct and ends the host activity.
			setUserData(null);
			PreferencesUtil.remove(getActivity(), "userName");
			PreferencesUtil.remove(getActivity(), "password");
			this.startActivity(LoginActivity.class);
			LonsdleApplication.finishAct.clear();
			getActivity().finish();
			break;
		}
	}

	/**
	 * Sends the given type code with the current user's id, so it needs stored user data. The
	 * boolean passed to the task is false here, as in the version check.
	 */
	private void changeNewFlag(String type) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.INF_CHANGENEWFLAGS, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}

	/**
	 * Reads versionName from the app's own package info. The lookup can throw, which is why both
	 * callers wrap it in try/catch.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是你当前类的包名，0表示不附加额外标志
		PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Asks for confirmation in a dialog that back cannot dismiss. Confirming opens the download
	 * URL from the last version reply with ACTION_VIEW, and cancelling just closes the dialog.
	 */
	private void isUpdate() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		builder.setMessage("是否更新最新版本?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Uri uri = Uri.parse(app.getUrl());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		builder.create();

	}

}
