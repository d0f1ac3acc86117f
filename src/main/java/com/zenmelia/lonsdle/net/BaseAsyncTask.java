/*
 * Runs one server request off the main thread and hands the parsed reply to the screen that
 * started it. The constructor fixes the interface code, and doInBackground maps that code to a URL
 * suffix and sends params[0] through HttpUtil. parseJson turns the reply text into a BaseModel of
 * mType, or into a model that carries only an error message. onPreExecute opens a progress dialog,
 * and onPostExecute closes it and calls onSuccess, onFail or onCancel on the owning BaseFragment
 * or BaseInteractActivity. Cancelling the dialog goes through onCancelled, which sets the flag
 * that sends the later result to onCancel.
 */
package com.zenmelia.lonsdle.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.obj.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("NewApi")
public class BaseAsyncTask<T> extends AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {

	/**
	 * The Type handed to Gson in parseJson. It must describe the whole BaseModel reply, such as a
	 * TypeToken of BaseModel<T>, because Gson parses the full response into it.
	 */
	protected Type mType;
	protected BaseFragment fragment;
	/**
	 * Set only by the fragment constructors. It decides whether the dialog context, the string
	 * lookups and the callbacks come from the fragment or from mContext.
	 */
	private boolean isFragment;
	/**
	 * Set when parseJson throws, for example on malformed JSON. onPostExecute then calls onCancel
	 * instead of onSuccess or onFail.
	 */
	protected boolean isException = false;
	/**
	 * Null for fragment tasks. For activity tasks it is cast to Activity and to
	 * BaseInteractActivity, so it must be both.
	 */
	protected Context mContext;
	protected boolean mIsShow = true;
	/**
	 * Selects the case in doInBackground and is copied into every returned model. The -1 default
	 * matches no case, so nothing would be sent.
	 */
	protected int InfCode = -1;
	protected String msg;
	/**
	 * Set only by onCancelled. It makes onPostExecute deliver the result to onCancel, whatever the
	 * reply was.
	 */
	private boolean cancelled;

	/**
	 * Shorthand for the activity constructor with the progress dialog shown.
	 */
	public BaseAsyncTask(Context ctx, Type t, int inf) {
		this(ctx, t, inf, true);
	}

	/**
	 * Takes effect only when called before execute, because onPreExecute reads msg when it builds
	 * the dialog.
	 */
	public void setDialogMsg(String message) {
		msg = message;
	}

	/**
	 * The default dialog message comes from the activity's resources. HttpUtil.setCancelled(false)
	 * is a static call, so it resets HttpUtil's state for every task, not just this one.
	 */
	public BaseAsyncTask(Context ctx, Type t, int inf, boolean isShow) {
		mContext = ctx;
		InfCode = inf;
		mType = t;
		mIsShow = isShow;
		msg = mContext.getResources().getString(R.string.net_request);
		HttpUtil.setCancelled(false);
	}

	/**
	 * This constructor leaves mIsShow at true, so fragment tasks built with it always show a
	 * dialog.
	 */
	public BaseAsyncTask(BaseFragment fg, Type t, int inf) {
		fragment = fg;
		isFragment = true;
		InfCode = inf;
		mType = t;
		msg = fragment.getResources().getString(R.string.net_request);
		HttpUtil.setCancelled(false);
	}

	public BaseAsyncTask(BaseFragment fg, Type t, int inf, boolean isShow) {
		fragment = fg;
		InfCode = inf;
		isFragment = true;
		mType = t;
		mIsShow = isShow;
		msg = fragment.getResources().getString(R.string.net_request);
		HttpUtil.setCancelled(false);
	}

	protected ProgressDialog proDialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isFragment && mIsShow) {
			proDialog = new ProgressDialog(fragment.getActivity());
			proDialog.setMessage(msg);
			// Outside touches cannot cancel the dialog, so only a back press does, and that runs
			// the listener below.
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Calls onCancelled directly without calling AsyncTask.cancel. doInBackground
					// therefore keeps running and onPostExecute still fires, and the cancelled
					// flag then sends the result to onCancel.
					onCancelled();
				}
			});
		} else if (mContext != null && mIsShow && !((Activity) mContext).isFinishing()) {
			proDialog = new ProgressDialog(mContext);
			proDialog.setMessage(msg);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();

			proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelled();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
		BaseModel<T> resModel = null;
		String suffix = "";
		// The suffix is appended to URL_HEAD unchanged, so INF_LOGIN posts to URL_HEAD +
		// "/m/consumer/login?". The trailing "?" stays in the URL, and the last three paths have
		// none.
		switch (InfCode) {
		case InterfaceFinals.INF_FINDFONTLIST:// 获取字体列表
			suffix = "/m/font/findFontList?";

			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_FINDSOURCEPICLIST:// 获取素材图片列表
			suffix = "/m/sourcePic/findSourcePicList?";

			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_FINDSTYLELIST:// 获取款式列表
			suffix = "/m/style/findStyleList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_REGIST:// 注册
			suffix = "/m/consumer/regist?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SENDVERIFY:// 发送验证码
			suffix = "/m/consumer/getRegistCode?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_MOBILEVERIFY:// 重复手机验证
			suffix = "/m/consumer/findConsumerListByName?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_LOGIN:// 登录
			suffix = "/m/consumer/login?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ALTERPASSWORD:// 修改密码
			suffix = "/m/consumer/resetPassword?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_COMEPRODUCT:// 产品列表
			suffix = "/m/product/findProductList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_COMMENT:// 发表评论
			suffix = "/m/comments/addComments?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_COMMENTLIST:// 评论列表
			suffix = "/m/comments/findProductCommentsList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_INFORMTION:// 获取用戶信息
			suffix = "/m/consumer/findUserBytId?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ATTENTION:// 我的关注人
			suffix = "/m/friends/findUserAttentionList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SHOPCAR:// 添加到购物车
			suffix = "/m/saleCar/add2SaleCar?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_STYLEVO:// 款式列表
			suffix = "/m/style/findStyleList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PRICESTYLE:// 性价比
			suffix = "/m/priceProprety/findPricePropretyList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SHOPCARLIST:// 购物车列表
			suffix = "/m/saleCar/findSaleCarList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DELETESHOPCAR:// 删除购物车
			suffix = "/m/saleCar/deleteMySaleCar?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CIRCLEDETAILLIST:// 搭配圈 tag
			suffix = "/m/circleType/findCircleTypeList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CIRCLEINFORMITION:// 搭配圈 list
			suffix = "/m/circleType/findCircleTypeProductList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ABOUTMY:// 关于我们
			suffix = "/m/aboutUs/findAboutAs?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_UPDATA:// 升级
			suffix = "/m/appversion/updateVersionInfo?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_NOTICE:// 通知
			suffix = "/m/notice/findNoticeList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_LETTER:// 私信
			suffix = "/m/consumer/findMyInfos?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_FINDADDRESS:// 获取地址
			suffix = "/m/address/findAddressById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_WRITEORDER:// 生成订单
			suffix = "/m/orders/createOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SELECTORDER:// 选择支付方式
			suffix = "/m/orders/checkOrderCanPay?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_UPATECARSHOP:// 更新購物車
			suffix = "/m/saleCar/updateSaleCar?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DELETEPRODUCT:// 刪除購物車商品
			suffix = "/m/product/deleteProduct?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_JIONCRICLE:// 申请加入圈子
			suffix = "/m/circleType/applyCircle?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ADDPOINT:
			suffix = "/m/pointlog/addPoint?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CANCLEPOINT:
			suffix = "/m/pointlog/canclePoint?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_USERPROTOCOL:// 用户协议
			suffix = "/m/aboutUs/findUserProtocol?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PROVINCE:// 获取省列表
			suffix = "/m/address/findProvinceList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CITY:// 获取市列表
			suffix = "/m/address/findCityByProviceId?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DISTINCT:// 获取区县列表
			suffix = "/m/address/findDistinctByCityId?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CREATEADDRESS:// 创建收货地址
			suffix = "/m/address/createAddress?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ADDRESSLIST:// 获取收货地址
			suffix = "/m/address/findMyAddressList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DELETEADDRESS:// 删除收货地址
			suffix = "/m/address/deleteAddressById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_MYCOMMENTS:// 我的点评
			suffix = "/m/comments/findMyCommentsList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_COMMENTSME:// 点评我的
			suffix = "/m/comments/findCommentsMeList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_FANSLIST:// 关注我的
			suffix = "/m/friends/findUserFansList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CANCELATTENTION:// 取消关注
			suffix = "/m/friends/cancleAttention?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ATTENTIONLIST:// 我关注的
			suffix = "/m/friends/findUserAttentionList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ADDATTENTION:// 添加关注
			suffix = "/m/friends/addAttention?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PHONENUMBER:// 验证手机号
			suffix = "/m/friends/getPhoneNumberByFriends?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_INTEGRALLOGS:// 我的积分
			suffix = "/m/integralLogs/findIntegralLogsList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PROFIT:// 获取我的佣金列表
			suffix = "/m/orders/findMyProceeds?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PROFITDETAIL:// 我的佣金详情
			suffix = "/m/orders/findMyProceedsDetail?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_ORDERSVO:// 获取我的订单列表
			suffix = "/m/orders/findMyOrdersList?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_BUYAGAIN:// 再次购买
			suffix = "/m/orders/addSaleCarByOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_PHOTOUPLOAD:// 上传头像和圈子图片
			suffix = "/m/picture/photoUpload?";
			// params[1] is handed to HttpUtil.postFile as the path map, next to the field map in
			// params[0].
			resModel = postBitmap(suffix, params[0], params[1]);
			break;
		case InterfaceFinals.INF_CANCELORDERS:// 取消订单
			suffix = "/m/orders/cancleOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DELETEORDERS:// 删除订单
			suffix = "/m/orders/deleteOrderById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SEARCH:// 获取用户信息
			suffix = "/m/consumer/findConsumerByMobile?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_EDITUSERINFO:// 修改用户信息
			suffix = "/m/consumer/updateUserById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_UPDATEADDRESS:// 修改收货地址
			suffix = "/m/address/updateAddressById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DELETECOMMENTS:// 删除评论
			suffix = "/m/comments/deleteCommentsById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_REFUND:// 退款
			suffix = "/m/orders/applyforRefund?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_WXPLACEORDER:// 微信下单
			suffix = "/m/orders/wxPlaceOrder?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_RESETNEWFLAGS:// 新关注已读
			suffix = "/m/friends/resetNewFlag?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_CHANGENEWFLAGS:// 新评论已读
			suffix = "/m/consumer/changeNewFlag?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_UPDATEPASSWORD:// 修改密码
			suffix = "/m/consumer/updatePassword?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_GETORDERDETAIL:// 获取订单详情
			suffix = "/m/orders/findOrderById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_IDCRICLEINFORMITION:// 获取圈子详情
			suffix = "/m/circleType/findCircleTypeById?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_SCANCOUPON:// 扫码
			suffix = "/m/coupon/scanCoupon?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_COUPONLIST:// 优惠券列表
			suffix = "/m/coupon/findMyCouponNo?";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_BANNER: // 获取广告栏
			suffix = "/m/banner/findBannerList";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DISCOUNT_INFO_LIST: // 获取积分折扣列表
			suffix = "/m/integralLevel/findIntegralLevel";
			resModel = postData(suffix, params[0]);
			break;
		case InterfaceFinals.INF_DISCOUNT: // 获取当前用户折扣
			suffix = "/m/integralLevel/findIntegralLevelByName";
			resModel = postData(suffix, params[0]);
			break;
		default:
			break;
		}
		return resModel;

	}

	/**
	 * The GET counterpart of postData. It appends the encoded map as a query string: suffix "/m/x"
	 * with {a=1} requests URL_HEAD + "/m/x?a=1".
	 */
	protected BaseModel<T> getData(String suffix, HashMap<String, String> data) {
		String params = getParamsByMap(data);
		String res = HttpUtil.httpGet(InterfaceFinals.URL_HEAD + suffix + params);
		return parseJson(res);
	}

	/**
	 * Sends the map to HttpUtil.httpPost as the request data. It does not encode the map into the
	 * URL, so the suffix is used as given.
	 */
	protected BaseModel<T> postData(String suffix, HashMap<String, String> data) {
		String res = HttpUtil.httpPost(InterfaceFinals.URL_HEAD + suffix, data);
		return parseJson(res);
	}

	protected BaseModel<T> postBitmap(String suffix, HashMap<String, String> data, HashMap<String, String> pathMap) {
		String res = HttpUtil.postFile(InterfaceFinals.URL_HEAD + suffix, data, pathMap);
		return parseJson(res);
	}

	/**
	 * Starts from an empty model tagged with InfCode. An empty or null reply gets the err_net
	 * message, and a reply containing "{" is parsed by Gson. Any other text is compared with
	 * exception names such as "IOException" and mapped to its message string, and an unmatched
	 * text gets err_unknow. A message-only model reaches onSuccess only if its code equals 1;
	 * otherwise it reaches onFail.
	 */
	private BaseModel<T> parseJson(String res) {
		BaseModel<T> resModel = new BaseModel<T>();
		resModel.setInfCode(InfCode);

		try {
			if (TextUtils.isEmpty(res)) {
				resModel.setMessage(getStringById(R.string.err_net));
			} else {
				if (res.contains("{")) {
					// Gson returns a new object, so InfCode must be set again on it. If fromJson
					// throws, the assignment never happens, and the placeholder model tagged with
					// InfCode is returned with isException set.
					resModel = new Gson().fromJson(res, mType);
					resModel.setInfCode(InfCode);
				} else if ("ClientProtocolException".equals(res)) {
					resModel.setMessage(getStringById(R.string.err_client));
				} else if ("ParseException".equals(res)) {
					resModel.setMessage(getStringById(R.string.err_parse));
				} else if ("IllegalArgumentException".equals(res)) {
					resModel.setMessage(getStringById(R.string.err_illeagal));
				} else if ("IOException".equals(res)) {
					resModel.setMessage(getStringById(R.string.err_io));
				} else if ("UnsupportedEncodingException".equals(res)) {
					resModel.setMessage(getStringById(R.string.err_unsupport));
				} else {
					resModel.setMessage(getStringById(R.string.err_unknow));
				}
			}
		} catch (Exception e) {
			isException = true;
			e.printStackTrace();
		}
		return resModel;
	}

	/**
	 * Fragment tasks have a null mContext, so strings must come from the fragment's resources.
	 */
	private String getStringById(int resId) {
		// fragment tasks have no context of their own
		if (isFragment) {
			return fragment.getResources().getString(resId);
		}
		return mContext.getResources().getString(resId);
	}

	@Override
	protected void onPostExecute(BaseModel<T> result) {
		closeDialog();
		if (!cancelled) {
			if (isFragment) {
				if (isException) {
					fragment.onCancel(result);
				} else {
					if (result.getCode() == 1) {
						fragment.onSuccess(result);
					} else {
						fragment.onFail(result);
					}
				}
			} else {
				if (isException) {
					((BaseInteractActivity) mContext).onCancel(result);
				} else {
					if (result.getCode() == 1) {
						((BaseInteractActivity) mContext).onSuccess(result);
					} else {
						((BaseInteractActivity) mContext).onFail(result);
					}
				}
			}
		} else {
			if (isFragment) {
				fragment.onCancel(result);
			} else {
				((BaseInteractActivity) mContext).onCancel(result);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Builds "?k=v&k=v" with UTF-8 percent-encoded values: {a="1 2"} gives "?a=1+2". Keys are
	 * appended unencoded, and their order follows HashMap iteration. A null or empty map returns
	 * "". A null value makes URLEncoder throw NullPointerException, and this method does not catch
	 * that.
	 */
	protected String getParamsByMap(HashMap<String, String> map) {

		String res = "";
		String encode = "UTF-8";

		if (map != null && !map.isEmpty()) {
			StringBuffer params = new StringBuffer();
			params.append("?");

			for (String key : map.keySet()) {
				try {
					params.append(key).append("=").append(URLEncoder.encode(map.get(key), encode)).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Drops the final "&" that the loop leaves after the last pair.
			res = params.substring(0, params.length() - 1);
		}
		return res;
	}

	@Override
	protected void onCancelled() {
		closeDialog();
		cancelled = true;
		super.onCancelled();
	}

	/**
	 * Runs only while a dialog exists and mIsShow is true. Nulling the field makes a second call
	 * do nothing. An exception thrown by dismiss, for example when the window is already gone, is
	 * printed and swallowed, so closing the dialog never breaks the callback that follows.
	 */
	private void closeDialog() {
		try {
			if (proDialog != null && mIsShow) {
				proDialog.dismiss();
				proDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
