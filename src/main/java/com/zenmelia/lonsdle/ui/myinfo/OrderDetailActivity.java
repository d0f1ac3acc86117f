/*
 * Loads one order by the "orderId" extra, renders it, and lets the user act on it. Every request
 * goes through send, which adds the order id and user id. The order's status decides which action
 * buttons show. After a cancel or refund succeeds, the detail is fetched again so the text and
 * buttons match the new status. Delete and buy-again close the screen, and the pay path always
 * uses Alipay.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.adapter.OrderDetailAdapter;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.OrderDetailVo;
import com.zenmelia.lonsdle.obj.OrdersVo;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;
import com.zenmelia.lonsdle.util.DateUtil;
import com.zenmelia.lonsdle.widget.MyGridView;
import com.zenmelia.lonsdle.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import pay.PayStandIn;

/**
 * 订单详情（"orderId"）：商品、地址、优惠券、金额和状态；按状态可取消（69）、付款（43 后交给支付）、
 * 申请退款（75）、删除（70），任何状态都可再次购买（67，然后打开购物车）
 */
public class OrderDetailActivity extends BaseInteractActivity implements View.OnClickListener {

	private TextView tv_orderNum, tv_status, tv_createTime, tv_receiver, tv_phone, tv_address, tv_sendWays,
			tv_sendMoney, tv_couponName, tv_couponAmount, tv_realPays, tv_cancle, tv_delete, tv_button, tv_buynow;
	/**
	 * Backs the adapter; show replaces its contents on each load.
	 */
	private ArrayList<OrderDetailVo> list = new ArrayList<OrderDetailVo>();
	private OrderDetailAdapter adapter;
	private String orderId;
	/**
	 * The refund popup, created anew by each showRefund call and closed by its own buttons.
	 */
	private PopupWindowView pop;

	public OrderDetailActivity() {
		super(R.layout.act_orderdetail);
	}

	@Override
	public void onClick(View v) {
		// Starts empty; send adds orderId and consumerId, so the action buttons send only those.
		HashMap<String, String> params = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.tv_cancle:
			send(InterfaceFinals.INF_CANCELORDERS, params);
			break;
		case R.id.tv_delete:
			send(InterfaceFinals.INF_DELETEORDERS, params);
			break;
		case R.id.tv_again:
			send(InterfaceFinals.INF_BUYAGAIN, params);
			break;
		case R.id.tv_buynow:
			// The same pay check, code 43, as on the confirm screen; payment starts only once it
			// succeeds.
			send(43, params);
			break;
		case R.id.tv_button:
			showRefund();
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GETORDERDETAIL:
			show((OrdersVo) res.getObject());
			break;
		case InterfaceFinals.INF_CANCELORDERS:
		case InterfaceFinals.INF_REFUND:
			showToast(res.getMessage());
			// Reloads the order instead of editing the views, so the status and buttons come from
			// the reloaded order.
			send(InterfaceFinals.INF_GETORDERDETAIL, new HashMap<String, String>());
			break;
		case InterfaceFinals.INF_DELETEORDERS:
			showToast(res.getMessage());
			// A deleted order has nothing left to show, so the screen closes.
			finish();
			break;
		case InterfaceFinals.INF_BUYAGAIN:
			// 购物车带 "tag" 打开，返回时回到这个订单
			Intent i = new Intent(this, ShopCarActivity.class);
			i.putExtra("data", "tag");
			i.putExtra("orderId", orderId);
			startActivity(i);
			finish();
			break;
		case 43:
			// Here the pay call always uses Alipay; a false result shows a hint and the screen
			// stays open.
			if (!PayStandIn.pay(this, PayStandIn.ALIPAY, orderId)) {
				showToast("订单未支付");
			}
			break;
		}
	}

	@Override
	protected void getData() {
		// orderId must be set before the first send, since send puts it into every request.
		orderId = getIntent().getStringExtra("orderId");
		send(InterfaceFinals.INF_GETORDERDETAIL, new HashMap<String, String>());
	}

	@Override
	protected void findView() {
		tv_title.setText("订单详情");
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_sendWays = (TextView) findViewById(R.id.tv_sendWays);
		tv_sendMoney = (TextView) findViewById(R.id.tv_sendMoney);
		tv_couponName = (TextView) findViewById(R.id.tv_couponName);
		tv_couponAmount = (TextView) findViewById(R.id.tv_couponAmount);
		tv_realPays = (TextView) findViewById(R.id.tv_realPays);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_button = (TextView) findViewById(R.id.tv_button);
		tv_buynow = (TextView) findViewById(R.id.tv_buynow);
		// tv_again needs no field because show never changes its visibility.
		for (TextView tv : new TextView[] { tv_cancle, tv_delete, tv_button, tv_buynow,
				(TextView) findViewById(R.id.tv_again) }) {
			tv.setOnClickListener(this);
		}
		adapter = new OrderDetailAdapter(this, list);
		((MyGridView) findViewById(R.id.lv_orders)).setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
	}

	private void show(OrdersVo order) {
		String status = order.getOrderStatus();
		tv_orderNum.setText(order.getOrderNumer());
		// Maps status codes to labels, e.g. "4" becomes 配送中; an unknown code is shown exactly as
		// received.
		tv_status.setText("1".equals(status) ? "待付款" : "2".equals(status) ? "已支付" : "3".equals(status) ? "制作中"
				: "4".equals(status) ? "配送中" : "5".equals(status) ? "已完成" : "-1".equals(status) ? "已取消"
						: "-2".equals(status) ? "系统退单" : "-3".equals(status) ? "已退款" : status);
		// createTime must be a millisecond count held in a string, or Long.parseLong throws.
		tv_createTime.setText(DateUtil.format(Long.parseLong(order.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
		tv_receiver.setText(order.getReceiveName());
		tv_phone.setText(order.getReceiveTel());
		tv_address.setText(order.getReceiveAddress());
		tv_sendWays.setText(order.getExpressCompany());
		tv_sendMoney.setText(order.getExpressAmount());
		tv_couponName.setText(TextUtils.isEmpty(order.getCouponName()) ? "未使用" : order.getCouponName());
		tv_couponAmount.setText(order.getCouponAmount());
		tv_realPays.setText(order.getOrderAmount());
		// 待付款可取消、付款；已支付、制作中可退款；已完成、取消、退单、退款后可删除
		tv_cancle.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
		tv_buynow.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
		tv_button.setVisibility("2".equals(status) || "3".equals(status) ? View.VISIBLE : View.GONE);
		// startsWith("-") covers -1, -2, -3 and any other negative status.
		tv_delete.setVisibility("5".equals(status) || status.startsWith("-") ? View.VISIBLE : View.GONE);
		// Clearing first keeps repeated loads from duplicating the items.
		list.clear();
		list.addAll(order.getOdList());
		adapter.notifyDataSetChanged();
	}

	private void showRefund() {
		View view = LayoutInflater.from(this).inflate(R.layout.poprefund, null);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.popupWindowDismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The reason is sent exactly as typed, even when it is empty.
				params.put("reason", et_content.getText().toString());
				send(InterfaceFinals.INF_REFUND, params);
				pop.popupWindowDismiss();
			}
		});
		// pop is assigned after the listeners are made; they read it only when clicked, and by
		// then it is set.
		pop = new PopupWindowView(this, w, h, view, tv_button, 1);
	}

	/**
	 * 订单的请求：都带 orderId 和 consumerId
	 */
	private void send(int code, HashMap<String, String> params) {
		// Only the detail request decodes an OrdersVo; every other code decodes a plain Object,
		// and onSuccess reads only the message or the code for those.
		Type t = code == InterfaceFinals.INF_GETORDERDETAIL ? new TypeToken<BaseModel<OrdersVo>>() {
		}.getType() : new TypeToken<BaseModel<Object>>() {
		}.getType();
		// The fourth argument is false only for the detail load.
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, code, code != InterfaceFinals.INF_GETORDERDETAIL);
		// Added on top of the caller's own entries, such as the refund reason, so both are sent
		// together.
		params.put("orderId", orderId);
		params.put("consumerId", getUserData().gettId());
		task.execute(params);
	}
}
