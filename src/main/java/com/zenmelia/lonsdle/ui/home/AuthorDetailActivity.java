/*
 * Shows one author's profile header and a paged, pull-to-refresh list of their products. getData
 * reads the author id and starts two requests, one for the profile and one for page 0 of the
 * products. Every response comes back to onSuccess, which switches on the interface code to fill
 * the header through inint or to change the list shared with DetailAdapter. Row taps go through
 * adapter listeners that open order, comment and image-viewer screens or toggle likes. The follow
 * icon itself serves as the record of follow state, and comment counts are raised on return from
 * the comment screens using the remembered pos.
 */
package com.zenmelia.lonsdle.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.DetailAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.OnCustomListenerMore;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ConsumerVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.SketchUtils;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.widget.PullToRefreshView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 作者详情
 */
public class AuthorDetailActivity extends BaseInteractActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Its header and footer pulls call onHeaderRefresh and onFooterRefresh, which drive paging.
	 */
	private PullToRefreshView listview;
	/**
	 * The same instance is handed to DetailAdapter in findView. It is therefore cleared and
	 * appended in place, never replaced, and positions from adapter callbacks index into it.
	 */
	private ArrayList<ProductVo> list;
	public DetailAdapter adapter;
	private ListView lv_zuopin;
	private LinearLayout ll_my;
	private LinearLayout ll_she;
	private String otherTId;
	/**
	 * Zero-based number of the page last requested. A header pull resets it to 0, a footer pull
	 * increments it, and a null page response steps it back.
	 */
	private int page = 0;
	/**
	 * Null until the INF_INFORMTION response arrives.
	 */
	private ConsumerVo author;
	private PopupWindowView pop = null;
	// 图片浏览
	private LinearLayout rl_home;
	private BannerPager bp_homebanner;
	private PopupWindowView imagePopup;
	private PopBannerAdapter bannerAdapter;
	private TextView tv_name, tv_position, tv_attention, tv_fans;
	private ImageView iv_you, iv_attention, iv_sex, iv_sexs;
	private ImageView iv_background;

	public AuthorDetailActivity() {
		super(R.layout.authordetail);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map;
		switch (v.getId()) {
		// ll_my opens SheAttentionActivity and ll_she opens MyAttentionActivity. Both pass the
		// author's id as consumerId and send a logged-out user to login instead.
		case R.id.ll_my:// 我的关注（她关注的人）
			if (getUserData() != null) {
				map = new HashMap<String, String>();
				map.put("consumerId", author.gettId());
				startActivity(SheAttentionActivity.class, map);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.ll_she:// 她的关注
			if (getUserData() != null) {
				map = new HashMap<String, String>();
				map.put("consumerId", author.gettId());
				startActivity(MyAttentionActivity.class, map);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.iv_attention:
			if (getUserData() != null) {
				// The icon is the only follow state kept. If it shows the attention drawable, a
				// follow request is sent; any other icon means unfollow. Drawables are compared by
				// constant state because each getDrawable call returns a separate object.
				if (iv_attention.getDrawable().getConstantState()
						.equals(getResources().getDrawable(R.drawable.attention).getConstantState())) {
					addAttention();
				} else {
					cancleAttention();
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// Both refresh indicators are stopped before the result is looked at, so an empty page
		// still ends the spinner.
		case InterfaceFinals.INF_COMEPRODUCT:
			listview.onHeaderRefreshComplete();
			listview.onFooterRefreshComplete();
			ArrayList<ProductVo> pageProducts = (ArrayList<ProductVo>) res
					.getObject();
			// Page 0 (first load or header pull) replaces the list, and later pages append.
			if (page == 0) {
				list.clear();
			}
			if (pageProducts != null) {
				list.addAll(pageProducts);
			} else {
				// A null page means nothing was returned, so page is rolled back. For example, if
				// page 2 returns null, page becomes 1 and the next footer pull asks for 2 again.
				if(page!=0){
					page--;
				}
			}
			// Routes taps inside a product row by the id of the tapped view; position indexes
			// list.
			adapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					HashMap<String, String> map;
					switch (v.getId()) {
					case R.id.tv_buy:
						map = new HashMap<String, String>();
						// Passes the product to WriteOrderActivity. icon1 prefers the small500
						// front image over the full front image, isDouble is "2" when a back icon
						// exists and "1" otherwise, and goback is "2".
						map.put("productId", list.get(position).gettId());
						map.put("color", list.get(position).getColor());
						map.put("designCost", list.get(position).getDesignCost());
						map.put("icon", list.get(position).getIconFrontTshirt_small());
						if(!TextUtils.isEmpty(list.get(position).getIconFrontTshirt_small500())){
							map.put("icon1", list.get(position).getIconFrontTshirt_small500());
						}else{
							map.put("icon1", list.get(position).getIconFrontTshirt());
						}
						if(!TextUtils.isEmpty(list.get(position).getIconBack())){
							map.put("isDouble", "2");
						}else{
							map.put("isDouble", "1");
						}
						map.put("userId", list.get(position).getConsumerVo().gettId());
						map.put("goback", "2");
						startActivity(WriteOrderActivity.class, map);
						break;
					case R.id.tv_all:
						// Toggles the description between 6 and 100 max lines. settext gets 1 when
						// expanding and 2 when collapsing.
						if (list.get(position).getMaxLine().equals("6")) {
							list.get(position).setMaxLine("100");
							adapter.settext(1, position);
						} else {
							list.get(position).setMaxLine("6");
							adapter.settext(2, position);
						}
						adapter.notifyDataSetChanged();
						break;
					case R.id.iv_iv:
						// Opens the image viewer on the first image of the tapped product.
						showImg(0, position);
						break;
					case R.id.ll_attention:// 评论
					case R.id.ll_commentmore:// 评论更多
						// pos remembers the row so onActivityResult can raise that row's comment
						// count.
						pos = position;
						map = new HashMap<String, String>();
						map.put("productId", list.get(position).gettId());
						map.put("CommentsCount", list.get(position)
								.getCommentsCount());
						startActivityForResult(TotalCommentActivity.class, map,
								RESULTCODE);
						break;
					case R.id.ll_comment:
						if (getUserData() != null) {
							pos = position;
							map = new HashMap<String, String>();
							map.put("productId", list.get(position).gettId());
							startActivityForResult(CommentActivity.class, map,
									RESULTCODE);
						} else {
							startActivity(LoginActivity.class);
						}
						break;
					case R.id.ck_xin:
						if (getUserData() != null) {
							// Stored in a field because addPoint and canclePoint read the product
							// id from there.
							productId = list.get(position).gettId();
							// An Ispoint of "1" means already liked: the count drops by one and
							// the flag becomes "2", then the cancel request goes out. Otherwise
							// the like request is sent, the count rises by one and the flag
							// becomes "1". So "5" becomes "4" or "6". The count must be an integer
							// string.
							if ("1".equals(list.get(position).getIspoint())) {
								list.get(position).setPointCount(
										(Integer.parseInt(list.get(position)
												.getPointCount()) - 1) + "");
								list.get(position).setIspoint("2");
								canclePoint();
							} else {
								addPoint();
								list.get(position).setPointCount(
										(Integer.parseInt(list.get(position)
												.getPointCount()) + 1) + "");
								list.get(position).setIspoint("1");
							}
						} else {
							startActivity(LoginActivity.class);
						}
						break;
					default:
						break;
					}
				}

			});
			adapter.setOnCustomListenerMore(new OnCustomListenerMore() {
				@Override
				public void onCustomerListenerMore(View v, int position,
						int index) {
					// Here position is the image to start on and index is the product, matching
					// the parameter order of showImg.
					showImg(position, index);
				}

			});
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.INF_INFORMTION:// 获得作者信息
			author = (ConsumerVo) res.getObject();
			inint();
			break;
		case InterfaceFinals.INF_ADDPOINT:// 点赞
			// The counts were already changed at tap time, so a code-1 answer only redraws the
			// list.
			if (res.getCode() == 1) {
				adapter.notifyDataSetChanged();
			}
			break;
		case InterfaceFinals.INF_CANCLEPOINT:// 取消点赞
			if (res.getCode() == 1) {
				adapter.notifyDataSetChanged();
			}
			break;
		case InterfaceFinals.INF_CANCELATTENTION:// 取消关注
			// Swapping the icon flips what the next tap on iv_attention sends.
			iv_attention.setImageResource(R.drawable.attention);
			showToast("取消关注成功！");
			break;
		case InterfaceFinals.INF_ADDATTENTION:// 关注
			iv_attention.setImageResource(R.drawable.cancelattention);
			showToast("关注成功！");
			break;
		default:
			break;
		}
	}

	protected void addAttention() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDATTENTION,
				false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs a logged-in user, which onClick checks first. consumerId1 is the current user and
		// consumerId2 is the author, left out if the profile has not loaded.
		params.put("consumerId1", getUserData().gettId());
		if (author != null) {
			params.put("consumerId2", author.gettId());
		}
		task.execute(params);
	}

	private void cancleAttention() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCELATTENTION,
				false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId1", getUserData().gettId());
		params.put("consumerId2", author.gettId());
		task.execute(params);
	}

	private void inint() {
		// "1" shows the unfollow icon and any other value the follow icon, which seeds the state
		// that onClick reads. A null flag leaves the layout's default image.
		if (author.getIsAttention() != null) {
			if (author.getIsAttention().equals("1")) {
				iv_attention.setImageResource(R.drawable.cancelattention);
			} else {
				iv_attention.setImageResource(R.drawable.attention);
			}
		}
		if (author.getIcon() != null) {
			// Loads the avatar, then reads the file for the same URL from the image loader's disk
			// cache and passes it to fastblur with 10 for the background. If decoding yields null,
			// the background is left unchanged.
			displayImage(iv_you, InterfaceFinals.URL_FILE_HEAD + author.getIcon(), 100);
			Bitmap bm = BitmapUtil.getBitmapBySD(ImageLoader.getInstance().getDiskCache().get(InterfaceFinals.URL_FILE_HEAD + author.getIcon()).getAbsolutePath(), null);
			if (bm != null) {
				iv_background.setImageBitmap(SketchUtils.fastblur(bm, 10));
			}
		} else {
			iv_you.setImageResource(R.drawable.touxiang);
			// Without an icon, the default avatar is shown and the background is a blurred copy of
			// the bundled tu image.
			iv_background.setImageBitmap(SketchUtils.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.tu), 10));
		}
		tv_name.setText(author.getName());
		tv_position.setText(author.getProfession());
		// Sex "1" only makes iv_sex visible, and "2" only swaps its image without touching
		// visibility. A non-numeric value throws.
		if (author.getSex() != null && !author.getSex().isEmpty()) {
			if (Integer.parseInt(author.getSex())==1) {
				iv_sex.setVisibility(View.VISIBLE);
			}
			if (Integer.parseInt(author.getSex()) == 2) {
				iv_sex.setImageResource(R.drawable.nv);
			}

		}
		tv_attention.setText(author.getAttentionCount());
		tv_fans.setText(author.getFansCount());
	}

	@Override
	protected void getData() {
		// The id is sent as tId for the profile request and as otherTId for the product requests.
		otherTId = (String) ((HashMap<String, Object>) getIntent()
				.getSerializableExtra("data")).get("otherTId");
		// Requests the profile and page 0 of the products; their results fill the header and list
		// in onSuccess.
		Information();
		Product();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.author_in);
		rl_home = (LinearLayout) findViewById(R.id.rl_home);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		lv_zuopin = (ListView) findViewById(R.id.lv_zuopin);
		// 头部
		View v_item = LayoutInflater.from(this).inflate(R.layout.auth_heard,
				null);
		tv_attention = (TextView) v_item.findViewById(R.id.tv_attention);
		tv_fans = (TextView) v_item.findViewById(R.id.tv_fans);
		tv_name = (TextView) v_item.findViewById(R.id.tv_name);
		tv_position = (TextView) v_item.findViewById(R.id.tv_position);
		iv_sex = (ImageView) v_item.findViewById(R.id.iv_sex);
		iv_sexs = (ImageView) v_item.findViewById(R.id.iv_sexs);
		iv_you = (ImageView) v_item.findViewById(R.id.iv_you);
		ll_my = (LinearLayout) v_item.findViewById(R.id.ll_my);
		ll_my.setOnClickListener(this);
		ll_she = (LinearLayout) v_item.findViewById(R.id.ll_she);
		ll_she.setOnClickListener(this);
		iv_background = (ImageView) v_item.findViewById(R.id.iv_background);
		iv_attention = (ImageView) v_item.findViewById(R.id.iv_attention);
		iv_attention.setOnClickListener(this);
		lv_zuopin.addHeaderView(v_item);
		// The list and adapter created here must exist before any INF_COMEPRODUCT response, since
		// onSuccess writes to both.
		list = new ArrayList<ProductVo>();
		adapter = new DetailAdapter(this, list);
		lv_zuopin.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page; onSuccess undoes the increment if that page comes back null.
		page++;
		Product();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page 0, which makes onSuccess clear the list before adding.
		page = 0;
		Product();
	}

	private void Product() {
		Type t = new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ProductVo>> task = new BaseAsyncTask<ArrayList<ProductVo>>(
				this, t, InterfaceFinals.INF_COMEPRODUCT, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Sends the current page as nextPage with 10 items per page. currentTId is added only for
		// a logged-in user.
		datas.put("nextPage", page + "");
		datas.put("pageSize", "10");
		if (getUserData() != null) {
			datas.put("currentTId", getUserData().gettId().toString());
		}
		datas.put("otherTId", otherTId);
		datas.put("tRecommend", 0 + "");
		task.execute(datas);
	}

	private void Information() {
		Type t = new TypeToken<BaseModel<ConsumerVo>>() {
		}.getType();
		BaseAsyncTask<ConsumerVo> task = new BaseAsyncTask<ConsumerVo>(this, t,
				InterfaceFinals.INF_INFORMTION, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("tId", otherTId);
		if (getUserData() != null) {
			datas.put("currentUserId", getUserData().gettId());
		}
		task.execute(datas);
	}

	/**
	 * index picks the product and postion the first page shown. Images run front, back if present,
	 * then the other icons, each using url and falling back to iconUrl. While a popup is open
	 * further calls do nothing; both dismiss paths clear imagePopup so the next call builds a
	 * fresh one.
	 */
	public void showImg(int postion, int index) {
		if (imagePopup == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.act_comentimg, null);
			bp_homebanner = (BannerPager) view
					.findViewById(R.id.bp_homebanner);

			ArrayList<String> imageUrls = new ArrayList<String>();
			// The front image is always added first, so a start page of 0 shows the front.
			imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getIconFrontTshirt());
			Log.v("pp1",InterfaceFinals.URL_FILE_HEAD + list.get(index).getIconFrontTshirt());
			if (!TextUtils.isEmpty(list.get(index).getIconBackTshirt())) {
				imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getIconBackTshirt());
			}
			for (int i = 0; i < list.get(index).getOtherIconList().size(); i++) {
				if (!TextUtils.isEmpty(list.get(index).getOtherIconList().get(i).getUrl())) {
					imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getOtherIconList().get(i).getUrl());
				} else {
					imageUrls.add(InterfaceFinals.URL_FILE_HEAD + list.get(index).getOtherIconList().get(i).getIconUrl());
				}
			}
			ArrayList<BanqueRoomImg> images = new ArrayList<BanqueRoomImg>();
			for (int i = 0, count = imageUrls.size(); i < count; i++) {
				BanqueRoomImg banner = new BanqueRoomImg();
				banner.setImg(imageUrls.get(i));
				images.add(banner);
			}
			bannerAdapter = new PopBannerAdapter(images, this);
			bp_homebanner.setAdapter(bannerAdapter);
			bp_homebanner.setCanScroll(false);
			bp_homebanner.setFocusable(true);
			bp_homebanner.setFocusableInTouchMode(true);
			bp_homebanner.requestFocus();
			bannerAdapter.notifyDataSetChanged();
			// The start page is set after the adapter is attached, so the requested page exists.
			bp_homebanner.setCurrentItem(postion);
			bannerAdapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					// Tapping any image closes the viewer and clears imagePopup so the next
					// showImg call builds a new one.
					imagePopup.popupWindowDismiss();
					imagePopup = null;
				}

			});
			imagePopup = new PopupWindowView(this, w, h, view, rl_home,
					1);
			// Covers dismissals not made through the image tap, again clearing imagePopup.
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

	private void addPoint() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_ADDPOINT,
				true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("productId", productId);
		if (getUserData() != null) {
			datas.put("consumerId", getUserData().gettId().toString());
		}
		task.execute(datas);
	}

	private void canclePoint() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.INF_CANCLEPOINT,
				true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("productId", productId);
		if (getUserData() != null) {
			datas.put("consumerId", getUserData().gettId().toString());
		}
		task.execute(datas);
	}

	/**
	 * Row whose comment screen was opened last; read in onActivityResult.
	 */
	private int pos;
	private String tag;
	/**
	 * Product targeted by the pending like or unlike request.
	 */
	private String productId;
	/**
	 * Used as the request code for both comment screens.
	 */
	private static final int RESULTCODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returned data with non-empty "content" raises the count at pos by one, for example
		// "3" to "4". resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case RESULTCODE:
				if (!TextUtils.isEmpty((String) data.getSerializableExtra("content"))) {
					list.get(pos)
							.setCommentsCount(
									(Integer.parseInt(list.get(pos)
											.getCommentsCount()) + 1) + "");
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
