/*
 * Drives the my-orders list and the order detail screen end to end against the test server. Each
 * test logs in, builds orders through the server's own calls with order(), then opens the
 * activities, clicks through them and checks both the views and the status that status() reads
 * back from the server. The @Before hook calls requestsInOrder() before every test, ahead of any
 * request a test makes.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class MyOrderJobsTest extends AppTestBase {

	@Before
	public void runRequestsInOrder() {
		requestsInOrder();
	}

	/**
	 * Unwraps the "object" member of a server reply, and gives null when that member is not a JSON
	 * object; status() relies on that null to tell that an order no longer exists.
	 */
	private static JsonObject object(String reply) {
		JsonObject r = json(reply);
		return r.get("object").isJsonObject() ? r.getAsJsonObject("object") : null;
	}

	/** An unpaid order of the user, with one cart row per size, made through the server's own calls. */
	private static String order(UserObj me, String... sizes) {
		// The product is published by a freshly registered second user, so the order is for
		// someone else's work, and each call publishes a new product.
		ProductVo p = publish(register(newMobile(), "secret1", "设计师"), "夏日");
		String address = newAddress(me, "长安街1号", "13800000000", "小李");
		// Cart row ids are joined with a leading comma that substring(1) drops, so sizes "S","M"
		// give ",a,b" and then "a,b"; at least one size is needed, since substring(1) on the empty
		// string throws.
		String rows = "";
		for (String size : sizes) {
			rows += "," + addToCart(me, p, size, "高清", 1).gettId();
		}
		return object(post("/m/orders/createOrder", "consumerId", me.gettId(), "saleCarIds", rows.substring(1),
				"addressId", address)).get("tId").getAsString();
	}

	private static String status(UserObj me, String orderId) {
		JsonObject o = object(post("/m/orders/findOrderById", "orderId", orderId, "consumerId", me.gettId()));
		// "gone" stands for a lookup that returns no order object, which is how the delete step at
		// the end of the cancel test is detected.
		return o == null ? "gone" : o.get("orderStatus").getAsString();
	}

	private static OrderDetailActivity detail(String orderId) {
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("type", 0).putExtra("orderId", orderId));
		// settle() runs after start so the detail has loaded its order before callers read its
		// views.
		settle();
		return d;
	}

	@Test
	public void myOrdersListsOrdersAndOpensTheDetail() {
		UserObj me = login();
		// The first order has two cart rows and the second has one; the list shows the later,
		// single-row order at position 0.
		order(me, "S", "M");
		String single = order(me, "L");
		MyOrderActivity a = start(MyOrderActivity.class);
		settle();
		ListView lv = a.findViewById(R.id.lv_order);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("L", text(first, R.id.tv_size));
		assertEquals("已下单", text(first, R.id.tv_button));
		// In the two-row order the strip's first child is the stub's inner LinearLayout, which
		// holds one view per cart row, hence a count of 2.
		View strip = row(lv, 1).findViewById(R.id.hsv);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(2, ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildCount());

		first.findViewById(R.id.ll_item).performClick();
		// Robolectric records the intent without launching it, so the test starts the detail
		// itself from the recorded intent.
		Intent open = started(OrderDetailActivity.class);
		assertEquals(single, open.getStringExtra("orderId"));
		OrderDetailActivity d = start(OrderDetailActivity.class, open);
		settle();
		assertEquals("待付款", text(d, R.id.tv_status));
		assertEquals("小李", text(d, R.id.tv_receiver));
		assertEquals(1, ((android.widget.AdapterView<?>) d.findViewById(R.id.lv_orders)).getAdapter().getCount());
	}

	@Test
	public void unpaidOrderStaysUnpaidThenIsCancelledAndDeleted() {
		UserObj me = login();
		String id = order(me, "M");
		OrderDetailActivity d = detail(id);
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancle).getVisibility());
		// Buying from the detail of an unpaid order only shows a toast; the status read back is
		// unchanged.
		click(d, R.id.tv_buynow);
		assertEquals("订单未支付", toast());
		assertEquals("1", status(me, id));

		click(d, R.id.tv_cancle);
		assertEquals("-1", status(me, id));
		assertEquals("已取消", text(d, R.id.tv_status));
		assertEquals(View.GONE, d.findViewById(R.id.tv_buynow).getVisibility());
		// Deleting finishes the detail, and afterwards the server returns no object for the id.
		click(d, R.id.tv_delete);
		assertTrue(d.isFinishing());
		assertEquals("gone", status(me, id));
	}

	@Test
	public void paidOrderIsRefundedAndBoughtAgainThroughTheCart() {
		UserObj me = login();
		String id = order(me, "M");
		// markPaid changes the order's state on the server without going through any payment
		// screen.
		server.markPaid(id);
		OrderDetailActivity d = detail(id);
		assertEquals(View.GONE, d.findViewById(R.id.tv_cancle).getVisibility());
		// tv_button opens a popup holding a reason field and a confirm view; the status is checked
		// only after settle() lets the request finish.
		click(d, R.id.tv_button);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.et_content)).setText("尺码不合适");
		pop.findViewById(R.id.tv_sure).performClick();
		settle();
		assertEquals("-3", status(me, id));
		assertEquals("已退款", text(d, R.id.tv_status));

		click(d, R.id.tv_again);
		assertTrue(d.isFinishing());
		Intent toCart = started(ShopCarActivity.class);
		// The cart is opened with the "data" extra "tag", and for this order it lists one row, the
		// order's single size.
		assertEquals("tag", toCart.getStringExtra("data"));
		ShopCarActivity car = start(ShopCarActivity.class, toCart);
		settle();
		assertEquals(1, ((ListView) car.findViewById(R.id.lv_my)).getAdapter().getCount());
		// Leaving the cart through ll_left reopens the detail for the same order id and finishes
		// the cart.
		click(car, R.id.ll_left);
		assertEquals(id, started(OrderDetailActivity.class).getStringExtra("orderId"));
		assertTrue(car.isFinishing());
	}
}
