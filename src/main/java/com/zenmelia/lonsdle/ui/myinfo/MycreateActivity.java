/*
 * Shows the products fetched for the current user's id in a pull-to-refresh list, ten per page,
 * and lets the user delete selected products or, when styl is "1", submit selected recommended
 * products to a circle. getData reads the launch intent (a push payload or a "data" map) and asks
 * Product for page 0. onSuccess handles every network reply by its infCode, refilling the list and
 * rebinding the adapter's row callbacks. Checked rows become "id#name" marks in adapter.mChecked,
 * and computeTotal turns them into deleteList, which deleteProducts and jionCricle send as
 * comma-separated ids. While editMode is 1, most row actions (comment, like, edit, full text) are
 * ignored.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.MyCreateAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.OnCustomListenerMore;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.JPush;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.TotalCommentActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MycreateActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	public static final String TAG = "MycreateActivity";
	/** 列表 **/
	private ListView            lv_zuopin;
	private PullToRefreshView    listview;
	/** 列表适配器 **/
	public MyCreateAdapter       adapter;
	/** 数据 **/
	private ArrayList<ProductVo>    list;
	private TextView tv_jion;
	/**
	 * Comes from the push payload or the "data" map, and is sent as the target circle by
	 * jionCricle.
	 */
	private String circleTypeId;
	/**
	 * "1" switches to circle mode: only recommended products can be checked, and the bottom bar
	 * submits them to a circle instead of deleting. On the push path it stays null, so the screen
	 * is in delete mode.
	 */
	private String styl;
	/**
	 * Set only from a push payload; canclePoint sends it when there is no user data.
	 */
	private String consumerId;
	/**
	 * Set when a like is tapped and read by addPoint or canclePoint, so it must be assigned before
	 * either call.
	 */
	private String  productId;
	/**
	 * Row index that launched a comment screen; onActivityResult raises that row's comment count.
	 */
	private int pos;
	/**
	 * Zero-based page sent as nextPage: a header pull resets it to 0, a footer pull adds one, and
	 * it steps back if a later page comes back null.
	 */
	private int page = 0;
	/**
	 * 0 is normal browsing; 1 is choosing products to delete, toggled by tv_right.
	 */
	private int editMode = 0; // 编辑状态
	/**
	 * Set to "1" on every tv_right tap and cleared when delete mode submits; while non-null, a
	 * list reload in delete mode passes 1 to setIs_show.
	 */
	private String delete = null;
	/**
	 * Product ids of the checked rows, rebuilt by computeTotal and used by both the delete and the
	 * join request.
	 */
	private  ArrayList<String> deleteList;
	private LinearLayout ll_delete;
	private PopupWindowView imagePopup;
	/** 轮播适配器 **/
	private PopBannerAdapter bannerAdapter;
	private BannerPager bp_homebanner;
	/**
	 * Request code shared by CommentActivity and TotalCommentActivity, so both results go to the
	 * comment-count branch.
	 */
	private static final int RESULTCODE = 1;//jieshouhuidiao
	private LinearLayout rl_home;
	private static final int EDIT_CODE = 2000;

	public MycreateActivity() {
		super(R.layout.fag_home);
	}

	/** 初始化所有的view */
	@Override
	protected void findView() {
		tv_title.setText("我的创作");
		tv_jion = (TextView) findViewById(R.id.tv_jion);
		ll_delete  = (LinearLayout) findViewById(R.id.ll_delete);
		ll_delete.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		lv_zuopin = (ListView) findViewById(R.id.lv_zuopin);
		rl_home = (LinearLayout) findViewById(R.id.rl_home);
		list = new ArrayList<ProductVo>();
		if ("1".equals(styl)) {
			tv_jion.setText("加入圈子");
			ll_delete.setVisibility(View.VISIBLE);
		}else {
			tv_right.setText("删除");
		}
		adapter = new MyCreateAdapter(this, list);
		lv_zuopin.setAdapter(adapter);

	}

	@Override
	protected void refreshView() {

	}

	/** 获取数据 */
	@Override
	protected void getData() {
		getIntent();
		Bundle bundle = getIntent().getExtras();
		// A "tag" of "1" marks a launch from a push notification: the JPush extras JSON is parsed
		// for consumerId and circleTypeId, and styl is left unset.
		if ("1".equals(getIntent().getStringExtra("tag"))) {// 推送过来的
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JPush push = new JPush();
			Type pushType = new TypeToken<JPush>() {
			}.getType();
			Gson gson = new Gson();
			push = gson.fromJson(content, pushType);
			consumerId = push.getConsumerId();
			circleTypeId = push.getCircleTypeId();
		}else {
			// Any other launch must carry a serializable HashMap under "data" with styl and
			// circleTypeId.
			HashMap<String, String> map = (HashMap<String, String>) getIntent()
					.getSerializableExtra("data");
			styl = map.get("styl");
			circleTypeId = map.get("circleTypeId");
		}
		deleteList = new ArrayList<String>();
		Product();
	}

	/** 处理请求结果 */
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_COMEPRODUCT:
			// Both indicators are stopped, because the same reply serves header and footer pulls.
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<ProductVo> pageProducts = (ArrayList<ProductVo>) res.getObject();
			// Page 0 replaces the list; later pages are appended.
			if (page == 0) {
				list.clear();
			}
			if (pageProducts != null) {
				list.addAll(pageProducts);
			} else {
				// A null later page steps page back, so the next footer pull asks for the same
				// page again; e.g. page 3 returning null sets page to 2, and the next pull
				// requests 3 again.
				if (page == 0) {
				} else {
					page--;
				}
			}
			// setIs_show gets 1 in circle mode, or in delete mode after tv_right has been tapped;
			// otherwise it gets 0.
			if ("1".equals(styl)) {
				adapter.setIs_show(1);
			}else {
				if (delete == null) {
					adapter.setIs_show(0);
				}else {
					adapter.setIs_show(1);
				}
			}
			// Listeners are rebound on every list reply and close over the activity's list field,
			// which holds the current rows.
			adapter.setOnCustomListenerMore(new OnCustomListenerMore() {
				
				@Override
				public void onCustomerListenerMore(View v, int position, int index) {
					showImg(position,index);
				}
			});
			// In circle mode only the checkbox is handled, and only products whose isRecommend is
			// "1" can stay checked.
			if ("1".equals(styl)) {
				adapter.setOnCustomListener(new OnCustomListener() {
					@Override
					public void onCustomerListener(View v, int position) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (v.getId()) {
						case R.id.ck_check:
							CheckBox box = (CheckBox) v;
							if ("1".equals(list.get(position).getIsRecommend())) {
								if (box.isChecked()) {
									// The mark must be built the same way on check and uncheck,
									// because removal matches the exact "id#name" string.
									String mark = list.get(position).gettId() + "#" +list.get(position).getConsumerVo().getName();
									adapter.mChecked.add(mark);
								} else {
									String mark = list.get(position).gettId() + "#" +list.get(position).getConsumerVo().getName();
									adapter.mChecked.remove(mark);
								}
								// deleteList is rebuilt after every check change, so it always
								// follows mChecked.
								computeTotal();
							}else {
									// A product that is not recommended is unchecked again and the
									// list is redrawn so the box shows as clear.
									box.setChecked(false);
									showToast("该作品不能被加入圈子");
									adapter.notifyDataSetChanged();
								
							}
						default:
							break;
						}
					}
				});
			}else {
				adapter.setOnCustomListener(new OnCustomListener() {
					
					@Override
					public void onCustomerListener(View v, final int position) {
						HashMap<String, String> map = new HashMap<String, String>();											
						switch (v.getId()) {
						case R.id.ck_check:
							CheckBox box = (CheckBox) v;
							if (box.isChecked()) {
								String mark = list.get(position).gettId() + "#" +list.get(position).getConsumerVo().getName();
										adapter.mChecked.add(mark);
									} else {
										String mark = list.get(position).gettId() + "#" +list.get(position).getConsumerVo().getName();
										adapter.mChecked.remove(mark);
									}
							computeTotal();
							break;
						// Toggles the row between 6 and 100 lines; settext gets 1 when expanding
						// to 100 and 2 when collapsing to 6.
						case R.id.tv_all:// 查看全文
							if (editMode == 0) {
								if (list.get(position).getMaxLine().equals("6")) {
									list.get(position).setMaxLine("100");
									adapter.settext(1, position);
								}else {
									list.get(position).setMaxLine("6");
									adapter.settext(2, position);
								}
								adapter.notifyDataSetChanged();
							}
							break;
						case R.id.tv_edit:
							if (editMode == 0) {
								if (getUserData() != null) {
									// flag becomes 2 when a back image exists. picList holds the
									// front image, then the back image, then each other icon,
									// using iconUrl and falling back to url.
									int flag = 1;
									Intent intent = new Intent();
									intent.setClass(MycreateActivity.this, EditActivity.class);
									ArrayList<String> picList = new ArrayList<String>();
									if (!TextUtils.isEmpty(list.get(position).getIconFrontTshirt())) {
										picList.add(list.get(position).getIconFrontTshirt());
									}
									if (!TextUtils.isEmpty(list.get(position).getIconBackTshirt())) {
										picList.add(list.get(position).getIconBackTshirt());
										flag = 2;
									}
									if (list.get(position).getOtherIconList().size() > 0) {
										for (int i = 0; i <= list.get(position).getOtherIconList().size()-1; i++) {
											if (!TextUtils.isEmpty(list.get(position).getOtherIconList().get(i).getIconUrl())) {
												picList.add(list.get(position).getOtherIconList().get(i).getIconUrl());
											}else {
												picList.add(list.get(position).getOtherIconList().get(i).getUrl());
											}
										}
									}
									intent.putExtra("productId",list.get(position).gettId());
									intent.putExtra("flag", flag);
									intent.putStringArrayListExtra("picList", picList);
									startActivityForResult(intent, EDIT_CODE);
								}
							}
							break;
						// Builds the order map: icon1 prefers the 500 front thumbnail over the
						// full front image, and isDouble is "2" when iconBack is non-empty, else
						// "1". Without user data, it opens login instead.
						case R.id.tv_buy:
							if (getUserData() != null) {
								map.put("productId", list.get(position).gettId());
								map.put("color", list.get(position).getColor());
								map.put("designCost", list.get(position).getDesignCost());
								map.put("icon", list.get(position).getIconFrontTshirt_small());
								if (!TextUtils.isEmpty(list.get(position).getIconFrontTshirt_small500())) {
									map.put("icon1", list.get(position).getIconFrontTshirt_small500());
								}else {
									map.put("icon1", list.get(position).getIconFrontTshirt());
								}
								if (!TextUtils.isEmpty(list.get(position).getIconBack())) {
									map.put("isDouble", 2+"");
								}else {
									map.put("isDouble", 1+"");
								}								
								map.put("userId", list.get(position).getConsumerVo().gettId());
								map.put("goback",2+"");
								startActivity(WriteOrderActivity.class ,map);
							} else {
								startActivity(LoginActivity.class);
							}
							break;
						case R.id.ll_comment:// 评论
							if (editMode == 0) {
								if (getUserData() != null) {
									// pos remembers the row so onActivityResult can bump its
									// comment count.
									pos = position;
									map.put("productId", list.get(position).gettId());
									startActivityForResult(CommentActivity.class, map, RESULTCODE);
								} else {
									 startActivity(LoginActivity.class);
								}
							}
							break;
						// Also records pos, so a result from the full comment list can raise the
						// count just like a new comment.
						case R.id.ll_attention: // 查看更多评论
							if (editMode == 0) {
								pos = position;
								map.put("productId", list.get(position).gettId());
								map.put("CommentsCount", list.get(position).getCommentsCount());
								startActivityForResult(TotalCommentActivity.class, map, RESULTCODE);
							}
							break;
						case R.id.ck_xin:
							if (editMode == 0) {
								if (getUserData() != null) {
									productId = list.get(position).gettId();
									if ("1".equals(list.get(position).getIspoint())) {
										// Like counts and state change locally at once, with "1"
										// meaning liked and "2" not liked; the INF_ADDPOINT and
										// INF_CANCLEPOINT replies only redraw. parseInt throws if
										// the count is not numeric.
										list.get(position).setPointCount(Integer.parseInt(list.get(position).getPointCount())-1+"");
										list.get(position).setIspoint("2");
										canclePoint();
									}else {
										addPoint();
										list.get(position).setPointCount(Integer.parseInt(list.get(position).getPointCount())+1+"");
										list.get(position).setIspoint("1");
									} 
								} else {
									 startActivity(LoginActivity.class);
								}
							}
							break;
						// Opens the image viewer on the first image of this row.
						case R.id.iv_iv:
							if (editMode == 0) {
								showImg(0, position);
							}
							break;
						}
					}

				});
			}
			
			adapter.notifyDataSetChanged();
			break;
/**删除商品*/		
		case InterfaceFinals.INF_DELETEPRODUCT:
			if (res.getCode() == 1) {
				showToast("删除成功!");
				tv_right.setVisibility(View.VISIBLE);
				ll_delete.setVisibility(View.GONE);
				adapter.setIs_show(0);
				tv_right.setText("删除");
				editMode = 0;
				page = 0;
				Product();
			}
			break;
			/***加入圈子*/
		case InterfaceFinals.INF_JIONCRICLE:
			// A successful join closes the screen; a failure shows the server's message and stays.
			if (res.getCode() == 1) {
				showToast("成功!等待审核");	
				finish();
			}else {
				showToast(res.getMessage());
			}
			break;
			/**加心*/
		case InterfaceFinals.INF_ADDPOINT:
			if (res.getCode() == 1) {
				adapter.notifyDataSetChanged();
			}
			break;
			/**反加心*/
		case InterfaceFinals.INF_CANCLEPOINT:
			if (res.getCode() == 1) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the viewer only while imagePopup is null, so calls made while it is open do nothing.
	 * postion is the starting image and index is the list row. URLs are prefixed with
	 * URL_FILE_HEAD: front always, back if non-empty, then each other icon preferring url over
	 * iconUrl.
	 */
	public void showImg(int postion, final int index) {
		if (imagePopup == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.act_comentimg, null);
			bp_homebanner = (BannerPager) view
					.findViewById(R.id.bp_homebanner);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(InterfaceFinals.URL_FILE_HEAD
					+ list.get(index).getIconFrontTshirt());
			if (!TextUtils.isEmpty(list.get(index).getIconBackTshirt())) {
				imageUrls.add(InterfaceFinals.URL_FILE_HEAD
						+ list.get(index).getIconBackTshirt());
			}
			for (int i = 0; i < list.get(index).getOtherIconList().size(); i++) {
				if (!TextUtils.isEmpty(list.get(index).getOtherIconList().get(i).getUrl())) {
					imageUrls.add(InterfaceFinals.URL_FILE_HEAD
							+ list.get(index).getOtherIconList().get(i).getUrl());
				}else {
					imageUrls.add(InterfaceFinals.URL_FILE_HEAD
							+ list.get(index).getOtherIconList().get(i).getIconUrl());
				}
			}
			ArrayList<BanqueRoomImg> banqueRoomImgs = new ArrayList<BanqueRoomImg>();
			BanqueRoomImg br;
			int count = imageUrls.size();
			for (int i = 0; i < count; i++) {
				br = new BanqueRoomImg();
				br.setImg(imageUrls.get(i));
				banqueRoomImgs.add(br);
			}
			bannerAdapter = new PopBannerAdapter(banqueRoomImgs, this);
			bp_homebanner.setAdapter(bannerAdapter);
			// Paging is turned off, and the pager takes focus.
			bp_homebanner.setCanScroll(false);
			bp_homebanner.setFocusable(true);
			bp_homebanner.setFocusableInTouchMode(true);
			bp_homebanner.requestFocus();
			bannerAdapter.notifyDataSetChanged();
			bp_homebanner.setCurrentItem(postion);
			// Tapping an image or dismissing the window clears imagePopup, so the next showImg
			// builds a fresh viewer for whichever row it gets.
			bannerAdapter.setOnCustomListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View v, int position) {
					imagePopup.popupWindowDismiss();
					imagePopup = null;
				}
			});
			imagePopup = new PopupWindowView(this, w, h, view, rl_home,
					1);
			imagePopup.getwindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							imagePopup.popupWindowDismiss();
							imagePopup = null;
						}
					});

		}
	}

	/** 选中计算 */
	public void computeTotal() {
		// Each mark's text before the first "#" is an id, e.g. "12#name" gives "12". Every list
		// product with that id is added, so marks for products no longer in the list are dropped.
		deleteList.clear();
		for (String mark : adapter.mChecked) {
			String checkedId = mark.split("#")[0];
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).gettId().equals(checkedId)) {
					deleteList.add(list.get(j).gettId());
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		Product();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 0;
		Product();
	}

	/**
	 * Sends the current user's id as both currentTId and otherTId, with pageSize 10 and tRecommend
	 * "0"; e.g. a footer pull from page 1 sends nextPage "2". The reply comes back to onSuccess as
	 * INF_COMEPRODUCT.
	 */
	private void Product() {
		Type t = new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ProductVo>> task = new BaseAsyncTask<ArrayList<ProductVo>>(this, t, InterfaceFinals.INF_COMEPRODUCT, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("nextPage", page + "");
		datas.put("pageSize", "10");
		datas.put("currentTId", getUserData().gettId().toString());
		datas.put("otherTId", getUserData().gettId().toString());
		datas.put("tRecommend", "0");
		task.execute(datas);
	}
	 /**删除选中产品*/
	private void deleteProducts() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_DELETEPRODUCT, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Joins ids with commas and no trailing comma: [4, 7, 9] gives "4,7,9".
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < deleteList.size(); i++) {
			if (i != deleteList.size()-1) {
				ids.append(deleteList.get(i) + ",");
			}else {
				ids.append(deleteList.get(i));
			}
		}
		datas.put("productIds", ids.toString());
		if (getUserData() != null) {
			datas.put("consumerId", getUserData().gettId().toString());
		}
		task.execute(datas);
	}
	
private void  jionCricle() {
	Type t = new TypeToken<BaseModel<Object>>() {
	}.getType();
	BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_JIONCRICLE, false);
	HashMap<String, String> datas = new HashMap<String, String>();
	StringBuffer ids = new StringBuffer();
	// Same comma join as deleteProducts; the ids go with circleTypeId and the reply arrives as
	// INF_JIONCRICLE.
	for (int i = 0; i < deleteList.size(); i++) {
		if (i != deleteList.size()-1) {
			ids.append(deleteList.get(i) + ",");
		}else {
			ids.append(deleteList.get(i));
		}
	}
	 
	datas.put("productIds", ids.toString());
	datas.put("circleTypeId", circleTypeId);
	task.execute(datas);
}

private void  addPoint() {
	Type t = new TypeToken<BaseModel<Object>>() {
	}.getType();
	// Its reply only redraws the list, because the like count and state were already changed
	// locally.
	BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDPOINT, true);
	HashMap<String, String> datas = new HashMap<String, String>();
	datas.put("productId", productId);
	if (getUserData() != null) {
		datas.put("consumerId", getUserData().gettId().toString());
	}
	task.execute(datas);
}

private void  canclePoint() {
	Type t = new TypeToken<BaseModel<Object>>() {
	}.getType();
	BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCLEPOINT, true);
	HashMap<String, String> datas = new HashMap<String, String>();
	datas.put("productId", productId);
	if (getUserData() != null) {
		datas.put("consumerId", getUserData().gettId().toString());
	}else {
		datas.put("consumerId", consumerId);
	}
	task.execute(datas);
}
	/**是否删除*/
 private void isUpdate() {
		// Only the confirm button starts deleteProducts; cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deleteProducts();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
		builder.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// delete is set on both entering and leaving delete mode, so later reloads keep
			// passing 1 to setIs_show until the bottom bar clears it.
			delete = "1";
			switch (editMode) {
			case 0:
				editMode = 1;
				tv_right.setText("取消");
				ll_delete.setVisibility(View.VISIBLE);
				adapter.setIs_show(1);
				adapter.notifyDataSetChanged();
				break;

			case 1:
				editMode = 0;
				tv_right.setText("删除");
				tv_right.setVisibility(View.VISIBLE);
				ll_delete.setVisibility(View.GONE);
				adapter.setIs_show(0);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		case R.id.ll_delete:
			// In circle mode the bar submits the selection; in delete mode it clears delete,
			// requires a non-empty list and selection, and then asks for confirmation.
			if ("1".equals(styl)) {
				 if (deleteList.size() == 0) {
					showToast("请选择作品");
				}else {
					jionCricle();
				}
			}else {
				delete = null;
				if (list.size() == 0) {
					showToast("对不起,您目前没有作品");
				} else {
					if (deleteList.size() == 0) {
						showToast("对不起，您当前没有选择作品");
					} else {
						isUpdate();
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, such as a back press, are ignored.
		if (data != null) {
			switch (requestCode) {
			case RESULTCODE://评论
				String comentContent = (String) data.getSerializableExtra("content");
				// The count rises only when the comment screen returns non-empty content; parseInt
				// throws if the stored count is not numeric.
				if (!TextUtils.isEmpty(comentContent)) {
					list.get(pos).setCommentsCount(Integer.parseInt(list.get(pos).getCommentsCount())+1+"");
					adapter.notifyDataSetChanged();
				}
				break;
			case EDIT_CODE:// 编辑完成
                // After editing, the list reloads from page 0 only when the editor returns "ok" as
                // true.
                if (data.getBooleanExtra("ok", false)) {
                    page = 0;
                    Product();
                }
				
				break;

			default:
				break;
			}

		}
	}

}
