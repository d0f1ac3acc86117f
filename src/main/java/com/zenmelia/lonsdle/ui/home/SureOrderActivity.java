/*
 * Builds the order-confirmation screen from the cart items passed in the "data" map, loads the
 * user's addresses (request 54) and coupons (request 92), and keeps the shown totals in step with
 * the chosen shipping and coupon. Submitting sends request 42 with the item ids, address, coupon
 * and shipping type, and the order id it returns drives request 43. Both success and failure of 43
 * open the order detail and finish every activity in LonsdleApplication.orderAct, this one
 * included. findView relies on list2 having been set by getData.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.OnCustomListener;
import com.zenmelia.lonsdle.adapter.OrderListAdapter;
import com.zenmelia.lonsdle.adapter.UseCouponAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.AddressListObj;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.CouponNoVo;
import com.zenmelia.lonsdle.obj.OrdersVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.ui.myinfo.OrderDetailActivity;
import com.zenmelia.lonsdle.ui.myinfo.ReceivingAddressActivity;
import com.zenmelia.lonsdle.widget.MyGridView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import pay.PayStandIn;

/**
 * 确认订单：所选商品（"data" 里的 "list2"）、收货地址、可用优惠券、配送和支付方式；提交后生成订单（42），
 * 检查能否支付（43）并交给支付，然后打开订单详情，结束下单流程的界面
 */
public class SureOrderActivity extends BaseInteractActivity implements View.OnClickListener {

	/**
	 * Request code for the address picker; onActivityResult only reads results that carry it
	 * together with RESULT_OK.
	 */
	private static final int PICK_ADDRESS = 1;

	private TextView tv_receiver, tv_phone, tv_address, tv_nochoice, tv_shunfeng, tv_ems, tv_total, tv_couponAmount,
			tv_realPays;
	private ImageView iv_payzhi, iv_paywei;
	/**
	 * Cart items for this order, taken from the intent; read by the order list adapter,
	 * computeTotal and createOrder.
	 */
	private ArrayList<SaleCarVo> list2;
	/**
	 * Shared with couponAdapter, so request 92 fills this list in place and then notifies the
	 * adapter.
	 */
	private ArrayList<CouponNoVo> coupons = new ArrayList<CouponNoVo>();
	private UseCouponAdapter couponAdapter;
	/**
	 * The one coupon currently chosen, or null; it lowers the shown total and adds couponId to
	 * request 42.
	 */
	private CouponNoVo coupon;
	/**
	 * expressType is "1" or "2" and starts as "1" to match tv_shunfeng being preselected, and
	 * payWay starts as Alipay to match iv_payzhi. addressId stays null until a default address
	 * loads or one is picked, and while it is empty the order cannot be submitted.
	 */
	private String addressId, orderId, expressType = "1", payWay = PayStandIn.ALIPAY;
	/**
	 * Always two decimals, so 36 shows as "36.00".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");

	public SureOrderActivity() {
		super(R.layout.sure_order);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sty", "1");
			// The picked address comes back through onActivityResult under PICK_ADDRESS.
			startActivityForResult(ReceivingAddressActivity.class, map, PICK_ADDRESS);
			break;
		case R.id.tv_shunfeng:
		case R.id.tv_ems:
			// The two shipping views work as a pair with exactly one selected, and the total is
			// recomputed because the shipping fee depends on expressType.
			expressType = v.getId() == R.id.tv_shunfeng ? "1" : "2";
			tv_shunfeng.setSelected("1".equals(expressType));
			tv_ems.setSelected("2".equals(expressType));
			computeTotal();
			break;
		case R.id.iv_payzhi:
		case R.id.iv_paywei:
			// The payment choice only flips the selection pair; it does not change the total and
			// is read only when request 43 succeeds.
			payWay = v.getId() == R.id.iv_payzhi ? PayStandIn.ALIPAY : PayStandIn.WECHAT;
			iv_payzhi.setSelected(PayStandIn.ALIPAY.equals(payWay));
			iv_paywei.setSelected(PayStandIn.WECHAT.equals(payWay));
			break;
		case R.id.tv_sumbit:
			if (TextUtils.isEmpty(addressId)) {
				showToast("请选择收货地址");
			} else {
				createOrder();
			}
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 54:
			if (res.getObject() == null) { // no address list: none to choose from
				break;
			}
			// Every address flagged "1" as default is shown in turn, so with several the last one
			// wins; with none, addressId stays unset.
			for (AddressListObj a : (ArrayList<AddressListObj>) res.getObject()) {
				if ("1".equals(a.getIsdefault())) {
					showAddress(a.gettId(), a.getName(), a.getTel(), "收货地址:  " + a.getProvinceName() + "   "
							+ a.getCityName() + "   " + a.getDistrictName() + "   " + a.getStreet());
				}
			}
			break;
		case 92:
			if (res.getObject() != null) {
				coupons.addAll((ArrayList<CouponNoVo>) res.getObject());
			}
			// The "no coupon" hint shows only when the list is still empty after loading.
			tv_nochoice.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
			couponAdapter.notifyDataSetChanged();
			break;
		case 42:
			// The order id is kept for the pay check, the pay call and the detail screen.
			orderId = ((OrdersVo) res.getObject()).gettId();
			checkOrderCanPay();
			break;
		case 43:
			// A false result from the pay call only adds a hint; the detail screen opens either
			// way.
			if (!PayStandIn.pay(this, payWay, orderId)) {
				showToast("订单未支付，可在订单详情中继续付款");
			}
			toDetail();
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// 订单已生成但不能支付：仍打开订单详情
		if (res.getInfCode() == 43) {
			toDetail();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_ADDRESS && resultCode == RESULT_OK) {
			showAddress(data.getStringExtra("tId"), data.getStringExtra("name"), data.getStringExtra("phone"),
					data.getStringExtra("address"));
		}
	}

	@Override
	protected void getData() {
		// Registers this screen so toDetail can finish it along with the rest of the order flow.
		LonsdleApplication.orderAct.add(this);
		HashMap<String, ArrayList<SaleCarVo>> map = (HashMap<String, ArrayList<SaleCarVo>>) getIntent()
				.getSerializableExtra("data");
		list2 = map.get("list2");
		findAddressList();
		findCoupons();
	}

	@Override
	protected void findView() {
		tv_title.setText("确认订单");
		findViewById(R.id.ll_address).setOnClickListener(this);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		((MyGridView) findViewById(R.id.lv_orders)).setAdapter(new OrderListAdapter(this, list2));
		tv_nochoice = (TextView) findViewById(R.id.tv_nochoice);
		couponAdapter = new UseCouponAdapter(this, coupons);
		((MyGridView) findViewById(R.id.lv_coupon)).setAdapter(couponAdapter);
		// 点一张券选中它（只用一张），再点取消
		couponAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				if (v.getId() == R.id.ll_item) {
					// A coupon is keyed by id plus name, e.g. id "7" and name "A" give "7#A".
					// Clearing the markers before adding keeps at most one coupon marked, and
					// tapping the marked one leaves none and sets coupon back to null.
					String key = coupons.get(position).gettId() + "#" + coupons.get(position).getName();
					boolean chosen = couponAdapter.checkContains(key);
					couponAdapter.markers.clear();
					coupon = chosen ? null : coupons.get(position);
					if (!chosen) {
						couponAdapter.markers.add(key);
					}
					couponAdapter.notifyDataSetChanged();
					computeTotal();
				}
			}
		});
		tv_shunfeng = (TextView) findViewById(R.id.tv_shunfeng);
		tv_shunfeng.setOnClickListener(this);
		// These preselections mirror the initial values of expressType and payWay.
		tv_shunfeng.setSelected(true);
		tv_ems = (TextView) findViewById(R.id.tv_ems);
		tv_ems.setOnClickListener(this);
		iv_payzhi = (ImageView) findViewById(R.id.iv_payzhi);
		iv_payzhi.setOnClickListener(this);
		iv_payzhi.setSelected(true);
		iv_paywei = (ImageView) findViewById(R.id.iv_paywei);
		iv_paywei.setOnClickListener(this);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_couponAmount = (TextView) findViewById(R.id.tv_couponAmount);
		tv_realPays = (TextView) findViewById(R.id.tv_realPays);
		findViewById(R.id.tv_sumbit).setOnClickListener(this);
		// Shows the totals before any coupon is chosen; list2 must already be set by this point.
		computeTotal();
	}

	@Override
	protected void refreshView() {
	}

	/**
	 * 商品金额 = Σ 单价 × 数量；实付 = 商品金额 + 运费（顺丰速运 12，圆通速递 8，与订单所收相同）− 优惠（不低于 0）
	 */
	private void computeTotal() {
		// Worked example: items 10.5×2 and 3×1 give 24.00; with expressType "1" the amount due is
		// 36, a coupon of 50 is capped at 36, and the real pay shows 0.00.
		double total = 0;
		for (SaleCarVo vo : list2) {
			total += Double.parseDouble(vo.getTotal()) * Double.parseDouble(vo.getCount());
		}
		double pay = total + ("1".equals(expressType) ? 12 : 8);
		double off = coupon == null ? 0 : Math.min(pay, Double.parseDouble(coupon.getAmount()));
		tv_total.setText(format.format(total));
		tv_couponAmount.setText(format.format(off));
		tv_realPays.setText(format.format(pay - off));
	}

	private void showAddress(String tId, String name, String phone, String address) {
		// addressId is the value checked before submitting and sent with the order.
		addressId = tId;
		tv_receiver.setText(name);
		tv_phone.setText(phone);
		tv_address.setText(address);
	}

	private void toDetail() {
		Intent i = new Intent(this, OrderDetailActivity.class);
		i.putExtra("type", 0);
		i.putExtra("orderId", orderId);
		startActivity(i);
		// Runs after the detail screen has been started, then empties the list so finished
		// activities are no longer held.
		for (Activity a : LonsdleApplication.orderAct) {
			a.finish();
		}
		LonsdleApplication.orderAct.clear();
	}

	private void findAddressList() {
		Type t = new TypeToken<BaseModel<ArrayList<AddressListObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AddressListObj>> task = new BaseAsyncTask<ArrayList<AddressListObj>>(this, t, 54, false);
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks for the first page of the user's addresses as request 54.
		params.put("nextPage", "0");
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}

	private void findCoupons() {
		Type t = new TypeToken<BaseModel<ArrayList<CouponNoVo>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CouponNoVo>> task = new BaseAsyncTask<ArrayList<CouponNoVo>>(this, t, 92, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("consumerId", getUserData().gettId());
		// Asks for one page of up to ten coupons with type "1".
		params.put("type", "1");
		params.put("nextPage", "0");
		params.put("pageSize", "10");
		task.execute(params);
	}

	private void createOrder() {
		Type t = new TypeToken<BaseModel<OrdersVo>>() {
		}.getType();
		BaseAsyncTask<OrdersVo> task = new BaseAsyncTask<OrdersVo>(this, t, 42, true);
		HashMap<String, String> params = new HashMap<String, String>();
		// Cart item ids are joined by commas, e.g. "a1,a2"; an empty list gives an empty string.
		String ids = "";
		for (SaleCarVo vo : list2) {
			ids += (ids.length() == 0 ? "" : ",") + vo.gettId();
		}
		params.put("consumerId", getUserData().gettId());
		params.put("saleCarIds", ids);
		params.put("addressId", addressId);
		// couponId is sent only when a coupon is chosen.
		if (coupon != null) {
			params.put("couponId", coupon.gettId());
		}
		params.put("expressType", expressType);
		task.execute(params);
	}

	private void checkOrderCanPay() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 43, true);
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the orderId stored from request 42, so this can only run after that request
		// succeeds.
		params.put("orderId", orderId);
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}
}
