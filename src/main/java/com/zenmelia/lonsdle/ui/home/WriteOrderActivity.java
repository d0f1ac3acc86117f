/*
 * Runs the order form for one product: the customer picks sex, one of four cuts, a size, a print
 * option, a pack option and a count, and the screen shows a running total before the order is
 * sent. getData reads the intent's "data" map and requests the 打印 and 包装 price lists. findView
 * binds the views, sets the design cost and requests the member discount and the first style. Each
 * request is a BaseAsyncTask whose reply comes back to onSuccess, which routes on the interface
 * code and fills the shared lists, adapters and price text views. Totals are rebuilt from the text
 * shown in tv_style, tv_design, tv_print, tv_pack and tv_number, so those views hold the pricing
 * state.
 */
package com.zenmelia.lonsdle.ui.home;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.DiscountInfoAdapter;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.PackGridviewAdapter;
import com.zenmelia.lonsdle.adapter.PopBannerAdapter;
import com.zenmelia.lonsdle.adapter.PrintGridviewAdapter;
import com.zenmelia.lonsdle.adapter.SizeGridviewAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BanqueRoomImg;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.DiscountInfo;
import com.zenmelia.lonsdle.obj.PriceProprety;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.obj.StyleVo;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.widget.BannerPager;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.widget.PopupWindowView;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * tv_go and tv_sure send the same INF_SHOPCAR request. The car field records which one was
 * pressed, so onSuccess knows whether to open the order confirmation or the cart.
 */
public class WriteOrderActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private String TAG = WriteOrderActivity.class.getSimpleName();

	/**
	 * Each cut has a normal image and a twin whose name ends in hui. One of each pair is visible
	 * at a time, and the hui twin replaces the normal one when the chosen cut has no sizes.
	 */
	private ImageView iv_shouchanghui, iv_clothchose_hui, iv_image,
			iv_woman, iv_man, iv_clothchose, iv_pangduan, iv_shouchang,
			iv_pangchang, iv_pangduanhui, iv_pangchanghui;
	private PopupWindowView imagePopup, popDiscountInfo;
	private RelativeLayout rl_home;
	private MyGridView gv_size, gv_pack, gv_print;
	private LinearLayout parentLayout;
	private LinearLayout ll_cankao, ll_jia, ll_jian, Agent;
	private TextView tv_style, tv_sure, tv_noSize, tv_number, tv_tonumber,
			tv_design, tv_go, tv_totalmoeny, tv_print, tv_pack,
			tv_print_double, original_price, discount_rate;
	/**
	 * Positions chosen in the size, print and pack grids. addShopCar reads sizes, printNames and
	 * packNames at these indexes, so each must stay below its list's size. selectSize goes back to
	 * 0 whenever a new size list arrives.
	 */
	private int selectSize = 0, selectPrint = 0, selectPack = 0;
	private String designCost = null,color;
	/**
	 * printNames/printPrices and packNames/packPrices are parallel lists filled from
	 * INF_PRICESTYLE replies. sizes is refilled from each style's comma-separated size string.
	 */
	private ArrayList<String> sizes, printNames, packNames, printPrices, packPrices;
	private ArrayList<SaleCarVo> orderRows;
	private ArrayList<PriceProprety> prices;
	private PrintGridviewAdapter printAdapter;
	private PackGridviewAdapter packAdapter;
	private BannerPager bp_homebanner;
	private PopBannerAdapter bannerAdapter;
	private String productId, style, styleSize;
	/**
	 * Style names sent to the server. style() and styleSelect() map the selected cut view to one
	 * of these four. iconBack holds the intent's isDouble value, and "2" counts the print price
	 * twice.
	 */
	private String shot = "短T修身版", shots = "短T宽松版", longt = "长T修身版",
			 longts = "长T宽松版", icon,icon1,goback,iconBack,userId;
	private SizeGridviewAdapter gridAdapter;
	/**
	 * number is the order count. It starts at 1 and ll_jian never takes it below 1. car is 1 for
	 * tv_sure and 2 for tv_go.
	 */
	private int print = 1, pack = 1, number = 1,car;
	private SaleCarVo saleCar;
	/**
	 * Member discount as a percentage, taken from the INF_DISCOUNT reply.
	 */
	private float rate;
	private StyleVo sty;
	private DecimalFormat format,format1;
	/**
	 * Scratch values that totalNumber overwrites on each call.
	 */
	private Double desigin, printPrice, packPrice;
	private DiscountInfo disInfo;
	private ImageView iv_discount_info;
	private ArrayList<DiscountInfo> infoArrayList;
	private DiscountInfoAdapter discountInfoAdapter;
	

	public WriteOrderActivity() {
		super(R.layout.order);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			// When goback is "1", each activity held in homeAct is finished and then HomeActivity
			// is started. Any other value only closes this screen.
			if (goback.equals("1")) {
				for (int i = 0; i < LonsdleApplication.homeAct.size(); i++) {
					LonsdleApplication.homeAct.get(i).finish();
				}
				startActivity(HomeActivity.class);
			}else {
				finish();	
			}
			break;
		case R.id.ll_jian:
			// At count 1 a tap does nothing. The total is the unit price times the count, where
			// the unit price is tv_style plus totalNumber(). For example, 85.00 plus 40 in extras
			// at count 2 reads 250.00.
			if (number > 1) {
				number = number - 1;
				tv_number.setText(String.valueOf(number));
				tv_tonumber.setText("x "+"“"+String.valueOf(number)+"”");
				tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
			}
			break;
		case R.id.ll_jia:
			// This branch sets no upper limit on the count. The total uses the same formula as
			// ll_jian.
			number = number + 1;
			tv_number.setText(String.valueOf(number));
			tv_tonumber.setText("x "+"“"+String.valueOf(number)+"”");
			tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
			break;
		case R.id.iv_image:
			// Opens the larger image popup, built from icon1.
			showImg(1, 1);
			break;
		case R.id.ll_delegent:
		case R.id.discount_iv:
			// Both the agent row and the discount icon request the level discount list. The popup
			// itself is built when the INF_DISCOUNT_INFO_LIST reply arrives.
			discountInfoList();
			break;
		case R.id.iv_man:
			// The code-31 response appends to sizes. The list is cleared before each new
			// style request, so sizes from the previous style do not pile up.
			sizes.clear();
			// Choosing a sex brings back the normal image of all four cuts, which undoes any hui
			// state. It then resets the cut to the first one through model(1) before the style is
			// fetched again.
			iv_woman.setSelected(false);
			iv_man.setSelected(true);
			iv_pangduanhui.setVisibility(View.GONE);
			iv_pangchanghui.setVisibility(View.GONE);
			iv_pangduan.setVisibility(View.VISIBLE);
			iv_pangchang.setVisibility(View.VISIBLE);
			iv_clothchose_hui.setVisibility(View.GONE);
			iv_shouchanghui.setVisibility(View.GONE);
			iv_clothchose.setVisibility(View.VISIBLE);
			iv_shouchang.setVisibility(View.VISIBLE);
			model(1);
			style();
			break;
		case R.id.iv_woman:
			// Same steps as the men's branch, but iv_woman is selected, so sex() and style() send
			// 女.
			sizes.clear();
			iv_woman.setSelected(true);
			iv_man.setSelected(false);
			iv_pangduan.setVisibility(View.VISIBLE);
			iv_pangduanhui.setVisibility(View.GONE);
			iv_pangchang.setVisibility(View.VISIBLE);
			iv_pangchanghui.setVisibility(View.GONE);
			iv_clothchose.setVisibility(View.VISIBLE);
			iv_clothchose_hui.setVisibility(View.GONE);
			iv_shouchang.setVisibility(View.VISIBLE);
			iv_shouchanghui.setVisibility(View.GONE);
			model(1);
			style();
			break;

		case R.id.iv_clothchose:
			// A cut tap only changes the selection. A cut shown as its hui twin has its normal
			// view GONE, so it cannot be tapped until a sex is chosen again.
			sizes.clear();
			model(1);
			style();
			break;
		case R.id.iv_pangduan:
			sizes.clear();
			model(2);
			style();
			break;
		case R.id.iv_shouchang:
			sizes.clear();
			model(3);
			style();
			break;
		case R.id.iv_pangchang:
			sizes.clear();
			model(4);
			style();
			break;
		case R.id.ll_cankao:
			startActivity(ReferenceSizeActivity.class);
			break;
		case R.id.tv_go:
			// car must be set before addShopCar, because onSuccess reads it when the INF_SHOPCAR
			// reply comes back. With car 2, a successful reply opens the cart.
			car = 2;
			// styleSize is empty when the current style has no sizes, and then sizes has no entry
			// for selectSize.
			if (TextUtils.isEmpty(styleSize)) {
				showToast("暂无尺码可供选择");
				return;
			}
			// addShopCar indexes sizes, printNames and packNames by the selected positions. An order is
			// sent only when sizes exist and both the print and pack lists hold at least one
			// entry.
			if (printNames.size() == 0 || packNames.size() == 0) {
				showToast("对不起，这个商品存在问题");
				return;
			}
			addShopCar();
			break;
		case R.id.tv_sure:
			// With car 1, the reply opens SureOrderActivity with this single row. The checks below
			// match the tv_go branch.
			car = 1;
			if (TextUtils.isEmpty(styleSize)) {
				showToast("暂无尺码可供选择");
				return;
			}
			if (printNames.size() == 0 || packNames.size() == 0) {
				showToast("对不起，这个商品存在问题");
				return;
			}
			addShopCar();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the discount popup only when none exists, so a reply that arrives while one is open
	 * changes nothing. The adapter gets the fetched list and the user's level. Dismissing the
	 * window or tapping its outer layout clears popDiscountInfo, so the next reply builds a fresh
	 * popup.
	 */
	private void showDiscountInfo() {
		if (popDiscountInfo == null) {
			View discountView = LayoutInflater.from(this).inflate(R.layout.discount, null);
			ListView levelDiscount = (ListView) discountView.findViewById(R.id.pop_discount_list);
			parentLayout = (LinearLayout) discountView.findViewById(R.id.ll_discount_parent);
		
			discountInfoAdapter = new DiscountInfoAdapter(this, infoArrayList,getUserData().getLevel());
			levelDiscount.setAdapter(discountInfoAdapter);
				
			popDiscountInfo = new PopupWindowView(this, w, h, discountView,parentLayout, 1);
			popDiscountInfo.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					popDiscountInfo.popupWindowDismiss();
					popDiscountInfo = null;
				}
			});
			
			parentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popDiscountInfo.popupWindowDismiss();
					popDiscountInfo = null;
				}
			});
		}
	}
	
	

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_SHOPCAR:
			// car tells which button sent the request.
			switch (car) {
			case 1:
				saleCar = (SaleCarVo) res.getObject();
				// The total stored on the row is the unit price, style price plus totalNumber(),
				// and is not multiplied by the count, which travels in the request. For example,
				// 85.00 plus 40 gives "125.00".
				saleCar.setTotal(format.format(Double.parseDouble(tv_style.getText().toString())+totalNumber()));
				orderRows = new ArrayList<SaleCarVo>();
				orderRows.add(saleCar);
				
				HashMap<String, ArrayList<SaleCarVo>> map=new HashMap<String, ArrayList<SaleCarVo>>();
				// SureOrderActivity receives the row list under the key "list2". isInterType is
				// set on the application before the activity is started.
				map.put("list2", orderRows);
				LonsdleApplication.isInterType = true;
				startActivity(SureOrderActivity.class,map);
				break;
			case 2:
				// Only code 1 opens ShopCarActivity. Any other code shows the server's message
				// instead.
				if (res.getCode()==1) {
					startActivity(ShopCarActivity.class);
				}else {
					showToast(res.getMessage());
				}
				
				break;

			}

			break;
		case InterfaceFinals.INF_STYLEVO:
			sty = (StyleVo) res.getObject();
			// The base price is shown struck through, and tv_style shows the discounted price.
			original_price.setText("原价"+sty.getBasePrice());
			original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			original_price.getPaint().setAntiAlias(true);//防止锯齿  
			// rate is read as a percentage of the base price. A rate of 85 on a base of 100 gives
			// 85.00. rate stays 0 until the code-99 response has set it; a code-99 response that
			// arrives later prices the style again.
			double after_discount = rate*Double.parseDouble(sty.getBasePrice())*0.01;
			tv_style.setText(format.format(after_discount));
			styleSize = sty.getStyleSize();
			
			// With no sizes, the size grid is hidden and the selected cut switches to its hui
			// image.
			if (TextUtils.isEmpty(styleSize)) {
				gv_size.setVisibility(View.GONE);
				tv_noSize.setVisibility(View.VISIBLE);
				  if (iv_clothchose.isSelected()) {
					 iv_clothchose.setVisibility(View.GONE);
					 iv_clothchose_hui.setVisibility(View.VISIBLE);
					 
				 }else if (iv_pangduan.isSelected()) {
					 iv_pangduan.setVisibility(View.GONE);
					 iv_pangduanhui.setVisibility(View.VISIBLE);
				 }else if (iv_shouchang.isSelected()) {
					 iv_shouchang.setVisibility(View.GONE);
					 iv_shouchanghui.setVisibility(View.VISIBLE);
				  }else if (iv_pangchang.isSelected()){
					 iv_pangchang.setVisibility(View.GONE);
					 iv_pangchanghui.setVisibility(View.VISIBLE);
				  }
				
			} else {
				// A string such as "S,M,L" adds three entries. sizes was cleared by the click that
				// sent this request, and the adapter is rebuilt around the new list.
				String[] size = styleSize.split(",");
				for (int i = 0; i <= size.length - 1; i++) {
					sizes.add(size[i]);
				}
				tv_noSize.setVisibility(View.GONE);
				gv_size.setVisibility(View.VISIBLE);
				selectSize = 0;
				gridAdapter = new SizeGridviewAdapter(this, sizes);
				gv_size.setAdapter(gridAdapter);
				// A size tap stores its position in selectSize, which addShopCar reads when the
				// order is sent.
				gridAdapter
						.setOnCustomListener(new OnCustomListener() {
							@Override
							public void onCustomerListener(View v, int position) {
								switch (v.getId()) {
								case R.id.tv_size:
									selectSize = position;
									gridAdapter.setIs_show(1, position);
									gridAdapter.notifyDataSetChanged();
									break;
								}
							}
						});
			}
			// Recomputes the total with the new style price and the current extras and count.
			tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
			break;
		case InterfaceFinals.INF_PRICESTYLE:
			// price() runs twice, once for 打印 and once for 包装, and both responses arrive with code
			// 32. Each response appends to the lists and rebuilds both adapters. Entries of type
			// 打印 fill printNames/printPrices and all others fill packNames/packPrices. Each name list and its price
			// list share indexes.
			prices = (ArrayList<PriceProprety>) res.getObject();
			for (int i = 0; i <= prices.size() - 1; i++) {
				if (prices.get(i).getType().equals("打印")) {
					printNames.add(prices.get(i).getName());
					printPrices.add(prices.get(i).getPrice());
				} else {
					packNames.add(prices.get(i).getName());
					packPrices.add(prices.get(i).getPrice());
				}
			}
			// The first price of each list is shown, which matches selectPrint and selectPack
			// starting at 0. When isDouble is "2", the tv_print_double marker is shown as well.
			if (printPrices.size() > 0) {
				if (iconBack.equals("2")) {
					tv_print_double.setVisibility(View.VISIBLE);
				} else {
					tv_print_double.setVisibility(View.GONE);
				}
				tv_print.setText(printPrices.get(0));
			}
			if (packPrices.size() > 0) {
				tv_pack.setText(packPrices.get(0));
			}
			// Both adapters are recreated on each of the two replies, so once both replies have
			// arrived they hold the combined lists.
			printAdapter = new PrintGridviewAdapter(this,
					printNames);
			packAdapter = new PackGridviewAdapter(this,
					packNames);
			gv_pack.setAdapter(packAdapter);
			gv_print.setAdapter(printAdapter);
			// A print tap stores selectPrint, shows the price at the same index in printPrices,
			// and recomputes the total from that text.
			printAdapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					switch (v.getId()) {
					case R.id.tv_size:
						selectPrint = position;
						printAdapter.setIs_show(1, position);
						if (iconBack.equals("2")) {
							tv_print_double.setVisibility(View.VISIBLE);
						} else {
							tv_print_double.setVisibility(View.GONE);
						}
						tv_print.setText(printPrices.get(position));
						tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
						printAdapter.notifyDataSetChanged();
						break;
					}
				}
			});
			// A pack tap does the same for selectPack and packPrices. The double-print marker is
			// not involved here.
			packAdapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					switch (v.getId()) {
					case R.id.tv_size:
						selectPack = position;
						packAdapter.setIs_show(1, position);
						tv_pack.setText(packPrices.get(position));
						tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
						packAdapter.notifyDataSetChanged();
						break;
					}
				}
			});
			break;
			
		case InterfaceFinals.INF_DISCOUNT:
			disInfo = (DiscountInfo) res.getObject();
			// A rate of 85 shows "8.5折" and a rate of 90 shows "9折", because the pattern "0.#"
			// drops a zero decimal. If a style has already been priced, its price and the total
			// are worked out again with the new rate.
			rate = Float.valueOf(disInfo.getRate());
			discount_rate.setText(new DecimalFormat("0.#").format(rate/10.0)+"折");
			if (sty != null) {
				tv_style.setText(format.format(rate*Double.parseDouble(sty.getBasePrice())*0.01));
				tv_totalmoeny.setText(format.format((Double.parseDouble(tv_style.getText().toString())+totalNumber())*Double.parseDouble(tv_number.getText().toString())));
			}
			break;
			
		case InterfaceFinals.INF_DISCOUNT_INFO_LIST:
			// Logs the list size and each name, then builds the popup from this list.
			infoArrayList = (ArrayList<DiscountInfo>) res.getObject();
			Log.v(TAG, infoArrayList.size()+"");
			for (int i = 0; i < infoArrayList.size(); i++) {
				Log.v(TAG, infoArrayList.get(i).getName().toString());
			}
			showDiscountInfo();
		break;
		}
	}

	@Override
	protected void getData() {
		LonsdleApplication.orderAct.add(this);
		
		HashMap<String, String > map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		productId = map.get("productId");
		color = map.get("color");
		designCost = map.get("designCost");
		icon = map.get("icon");
		icon1 = map.get("icon1");
		userId = map.get("userId");
		goback = map.get("goback");
		iconBack = map.get("isDouble");
		Log.v(TAG, iconBack);
		price("打印");
		price("包装");
	}

	@Override
	protected void findView() {
		// 缺货状态4个衣服对应背景
		iv_shouchanghui = (ImageView) findViewById(R.id.iv_shouchanghui);
		iv_clothchose_hui = (ImageView) findViewById(R.id.iv_clothchose_hui);
		// 代理
		Agent = (LinearLayout) findViewById(R.id.ll_delegent);
		Agent.setOnClickListener(this);
		// 顶端原价 和折扣
		original_price = (TextView) findViewById(R.id.original_price);
		discount_rate = (TextView) findViewById(R.id.discount_rate);
		//折扣详情按钮
		iv_discount_info = (ImageView) findViewById(R.id.discount_iv);
		iv_discount_info.setOnClickListener(this);
		
		tv_title.setText(R.string.order);

		ll_left.setOnClickListener(this);
		tv_totalmoeny = (TextView) findViewById(R.id.tv_totalmoeny);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_go.setOnClickListener(this);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);

		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		iv_woman.setOnClickListener(this);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_man.setOnClickListener(this);
		iv_clothchose = (ImageView) findViewById(R.id.iv_clothchose);
		iv_clothchose.setOnClickListener(this);
		iv_pangduanhui = (ImageView) findViewById(R.id.iv_pangduanhui);
		iv_pangduan = (ImageView) findViewById(R.id.iv_pangduan);
		iv_pangduan.setOnClickListener(this);
		iv_shouchang = (ImageView) findViewById(R.id.iv_shouchang);
		iv_shouchang.setOnClickListener(this);
		iv_pangchanghui = (ImageView) findViewById(R.id.iv_pangchanghui);
		iv_pangchang = (ImageView) findViewById(R.id.iv_pangchang);
		iv_pangchang.setOnClickListener(this);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);

		// Men is the default sex, so the first style() request sends 男.
		iv_man.setSelected(true);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		ll_jia = (LinearLayout) findViewById(R.id.ll_jia);
		ll_jia.setOnClickListener(this);
		ll_jian = (LinearLayout) findViewById(R.id.ll_jian);
		ll_jian.setOnClickListener(this);

		ll_cankao = (LinearLayout) findViewById(R.id.ll_cankao);
		ll_cankao.setOnClickListener(this);
		tv_noSize = (TextView) findViewById(R.id.tv_noSize);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_design = (TextView) findViewById(R.id.tv_design);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_print = (TextView) findViewById(R.id.tv_print);
		tv_pack = (TextView) findViewById(R.id.tv_pack);

		gv_size = (MyGridView) findViewById(R.id.gv_size);
		gv_pack = (MyGridView) findViewById(R.id.gv_pack);
		gv_print = (MyGridView) findViewById(R.id.gv_print);
		tv_print_double = (TextView) findViewById(R.id.tv_print_double);
		// Two-decimal pattern used for every price and total shown, and parsed back from tv_style
		// when totals are recomputed.
		format = new DecimalFormat("0.00");
		sizes = new ArrayList<String>();
		printNames = new ArrayList<String>();
		packNames = new ArrayList<String>();
		printPrices = new ArrayList<String>();
		packPrices = new ArrayList<String>();
		tv_tonumber = (TextView) findViewById(R.id.tv_tonumber);
		tv_tonumber.setText("x "+"“"+String.valueOf(number)+"”");
		displayImage(iv_image, InterfaceFinals.URL_FILE_HEAD + icon,
				0);
		prices = new ArrayList<PriceProprety>();
		// When the product's userId matches the logged-in user's tId, the design cost shows 0.
		// Otherwise designCost is rounded to a whole number, so "12.6" shows 13. The leading space
		// in " 0" is harmless because Double.parseDouble trims whitespace.
		if (userId.equals(getUserData().gettId())) {
			tv_design.setText(" 0");
		}else {
			if (designCost != null) {
				format1 = new DecimalFormat("0");
				tv_design.setText(format1.format(Double.parseDouble(designCost)));
			}else {
				tv_design.setText(" 0");
			}
		}
		// Starts on the first cut: the discount is requested, cut 1 is selected, and its style is
		// fetched.
		style = shot;
		discountInfo();
		model(1);
		style();
	}
	
	/**
	 * Adds up the extras shown on screen: design, print and pack. Any text that fails to parse
	 * counts as 0.00 rather than throwing. When isDouble is "2", the print price is added twice,
	 * so design 20, print 15 and pack 5 give 55 instead of 40.
	 */
	private Double totalNumber(){
		try {

			desigin = Double.parseDouble(tv_design.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();// 打印出错误
			desigin = 0.00;
		}

		try {

			printPrice = Double.parseDouble(tv_print.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();// 打印出错误
			printPrice = 0.00;
		}
		try {

			packPrice = Double.parseDouble(tv_pack.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();// 打印出错误
			packPrice = 0.00;
		}
		if (iconBack.equals("2")) {
			return desigin+printPrice+packPrice+printPrice;
		}else {
			return desigin+printPrice+packPrice;
		}
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Requests the discount for the user's level. The reply is handled under INF_DISCOUNT and sets
	 * rate.
	 */
	private void discountInfo() {
		Type t = new TypeToken<BaseModel<DiscountInfo>>() {
		}.getType();
		BaseAsyncTask<DiscountInfo> task = new BaseAsyncTask<DiscountInfo>(this, t,
				InterfaceFinals.INF_DISCOUNT, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("name", getUserData().getLevel());
		task.execute(datas);
	}
	/**
	 * Sends an empty parameter map. The reply builds the discount popup.
	 */
	private void discountInfoList() {
		Type t = new TypeToken<BaseModel<ArrayList<DiscountInfo>>>() {
		}.getType();
		BaseAsyncTask<DiscountInfo> task = new BaseAsyncTask<DiscountInfo>(this, t,
				InterfaceFinals.INF_DISCOUNT_INFO_LIST, true);
		HashMap<String, String> data = new HashMap<String, String>();
		task.execute(data);
	}

	/**
	 * Types 1 to 4 each leave exactly one of the four cut views selected, and any other value
	 * leaves the selection unchanged. style(), styleSelect() and the INF_STYLEVO hui switch all
	 * read this selection.
	 */
	private void model(int type) {
		switch (type) {
		case 1:
			iv_clothchose.setSelected(true);
			iv_pangduan.setSelected(false);
			iv_shouchang.setSelected(false);
			iv_pangchang.setSelected(false);
			break;
		case 2:
			iv_clothchose.setSelected(false);
			iv_pangduan.setSelected(true);
			iv_shouchang.setSelected(false);
			iv_pangchang.setSelected(false);
			break;
		case 3:
			iv_clothchose.setSelected(false);
			iv_pangduan.setSelected(false);
			iv_shouchang.setSelected(true);
			iv_pangchang.setSelected(false);
			break;
		case 4:
			iv_clothchose.setSelected(false);
			iv_pangduan.setSelected(false);
			iv_shouchang.setSelected(false);
			iv_pangchang.setSelected(true);
			break;

		default:
			break;
		}
	}

	private void addShopCar() {
		// Builds the order from the current selections, and the count is sent as text. onClick
		// checks only that styleSize, printNames and packNames are non-empty before calling this.
		// consumerId is added only when user data exists.
		Type t = new TypeToken<BaseModel<SaleCarVo>>() {
		}.getType();
		BaseAsyncTask<SaleCarVo> task = new BaseAsyncTask<SaleCarVo>(this, t,
				InterfaceFinals.INF_SHOPCAR, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("productId", productId);
		datas.put("sex", sex());
		datas.put("styleName", styleSelect());
		datas.put("size", sizes.get(selectSize));
		datas.put("color", color);
		datas.put("printType", printNames.get(selectPrint));
		datas.put("pack",  packNames.get(selectPack));
		datas.put("count", String.valueOf(number));
		if (getUserData() != null) {
			datas.put("consumerId", getUserData().gettId().toString());
		}
		task.execute(datas);
	}

	private String sex() {
		// Uses the same rule as style(), so the order carries the sex that was used to price the
		// style.
		return iv_woman.isSelected()?"女":"男";
	}

	private String styleSelect() {
		// Returns the style name of the selected cut, or null when no cut is selected.
		return iv_clothchose.isSelected() ? shot
				: iv_pangduan.isSelected() ? shots : iv_shouchang
						.isSelected() ? longt : iv_pangchang
						.isSelected() ? longts : null;
	}

	private void style() {
		// Requests the price and sizes for the selected sex, the selected cut and the product's
		// color. The reply is handled under INF_STYLEVO. If no cut were selected, the request
		// would carry no "style" key.
		Type t = new TypeToken<BaseModel<StyleVo>>() {
		}.getType();
		BaseAsyncTask<StyleVo> task = new BaseAsyncTask<StyleVo>(this, t,
				InterfaceFinals.INF_STYLEVO, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (iv_woman.isSelected()) {
			datas.put("sex", "女");
		} else {
			datas.put("sex", "男");
		}

		if (iv_clothchose.isSelected()) {
			datas.put("style", shot);
		}
		if (iv_pangduan.isSelected()) {
			datas.put("style", shots);
		}
		if (iv_shouchang.isSelected()) {
			datas.put("style", longt);
		}
		if (iv_pangchang.isSelected()) {
			datas.put("style", longts);
		}
		datas.put("color", color);
		task.execute(datas);
	}

	private void price(String type) {
		// One request per type. Both replies share INF_PRICESTYLE and are told apart by each
		// entry's type.
		Type t = new TypeToken<BaseModel<ArrayList<PriceProprety>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<PriceProprety>> task = new BaseAsyncTask<ArrayList<PriceProprety>>(
				this, t, InterfaceFinals.INF_PRICESTYLE, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("type", type);
		task.execute(datas);
	}

	/**
	 * Shows the icon1 image in a one-page banner with scrolling off. Tapping the image or
	 * dismissing the window clears imagePopup, so the next tap rebuilds it.
	 */
	public void showImg(int postion, int index) {
		if (imagePopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.act_comentimg, null);
			bp_homebanner = (BannerPager) view.findViewById(R.id.bp_homebanner);
			// The list holds a single URL built from URL_FILE_HEAD and icon1.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(InterfaceFinals.URL_FILE_HEAD+icon1);
			ArrayList<BanqueRoomImg> images = new ArrayList<BanqueRoomImg>();
			int count = imageUrls.size();
			for (int i = 0; i < count; i++) {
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
			bp_homebanner.setCurrentItem(postion);
			bannerAdapter.setOnCustomListener(new OnCustomListener() {
				@Override
				public void onCustomerListener(View v, int position) {
					imagePopup.popupWindowDismiss();
					imagePopup = null;
				}
			});
			// The window is built with the inherited w and h and the rl_home layout, and it is
			// created only while imagePopup is null.
			imagePopup = new PopupWindowView(this, w, h, view, rl_home, 1);
			imagePopup.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					imagePopup.popupWindowDismiss();
					imagePopup = null;
				}
			});
		}
	}

}
