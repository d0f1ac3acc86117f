/*
 * Drives the order screens against the app's backend: each test registers a fresh designer,
 * publishes a product, and buys it through WriteOrderActivity, ShopCarActivity and
 * SureOrderActivity. Requests run in order before each test. The cart and order are then read back
 * with post and Gson, so assertions compare what the screens show with what was stored.
 * styleReplyFirst reorders the last two queued requests to check the screens when the style reply
 * arrives before the discount rate.
 */
package com.zenmelia.lonsdle.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.UseCouponAdapter;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.obj.StyleVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.myinfo.OrderDetailActivity;
import com.zenmelia.lonsdle.ui.myinfo.ReceivingAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

public class OrderJobsTest extends AppTestBase {

	@Before
	public void runRequestsInOrder() {
		requestsInOrder();
	}

	private static void tap(View view, int id) {
		// Idling after the click runs the handlers the click posted before the next step reads the
		// screen.
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** WriteOrderActivity as a feed row's buy button opens it. */
	private static WriteOrderActivity buy(ProductVo p) {
		// Extras as a feed row's buy button builds them. All values are strings, and isDouble and
		// goback are fixed.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", p.gettId());
		map.put("color", p.getColor());
		map.put("designCost", p.getDesignCost());
		map.put("icon", p.getIconFrontTshirt_small());
		map.put("icon1", p.getIconFrontTshirt_small500());
		map.put("isDouble", "1");
		map.put("userId", p.getConsumerVo().gettId());
		map.put("goback", "2");
		WriteOrderActivity a = start(WriteOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WriteOrderActivity.class).putExtra("data", map));
		// Waits for the requests the screen sends on start, such as the style and the discount
		// rate.
		settle();
		return a;
	}

	private static ProductVo design() {
		// A new mobile on each call, so each test gets its own designer and product.
		return publish(register(newMobile(), "secret1", "设计师"), "春日");
	}

	private static ArrayList<SaleCarVo> cart(UserObj me) {
		// Only the first page, nextPage "0".
		JsonObject reply = json(post("/m/saleCar/findSaleCarList", "nextPage", "0", "consumerId", me.gettId()));
		return new Gson().fromJson(reply.get("object"), new TypeToken<ArrayList<SaleCarVo>>() {
		}.getType());
	}

	private static String spec(SaleCarVo r) {
		// Concatenates sex, style name, size, print and pack, then "x" with the count and "=" with
		// the total, so one string compares the whole row.
		return r.getSex() + r.getStyleName() + r.getSize() + r.getPrint() + r.getPack() + "x" + r.getCount() + "=" + r.getTotal();
	}

	private static ArrayList<SaleCarVo> rowsToBuy(Intent sureOrder) {
		return ((HashMap<String, ArrayList<SaleCarVo>>) sureOrder.getSerializableExtra("data")).get("list2");
	}

	/** Does the step with its last two requests (the discount rate, then the style) answered style first. */
	private static <T> T styleReplyFirst(Supplier<T> step) {
		ArrayList<Runnable> requests = new ArrayList<Runnable>();
		// Queued requests are collected instead of run. There must be at least two, or the reorder
		// below throws.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		T result = step.get();
		// Moves the last runnable in front of the one before it, so [.., rate, style] runs as [..,
		// style, rate]. requestsInOrder then restores ordered running for later steps.
		requests.add(requests.size() - 2, requests.remove(requests.size() - 1));
		requests.forEach(Runnable::run);
		settle();
		requestsInOrder();
		return result;
	}

	@Test
	public void chooseShirtAddToCartAndBuyNow() {
		UserObj me = login();
		WriteOrderActivity a = styleReplyFirst(() -> buy(design()));
		// With style first, the rate label still shows 10 and the total is right.
		assertEquals("10折", text(a, R.id.discount_rate));
		assertEquals("74.00", text(a, R.id.tv_totalmoeny)); // 49 + design 10 + print 15 + pack 0
		click(a, R.id.discount_iv);
		// The discount popup lists four choices.
		assertEquals(4, ((ListView) popup().findViewById(R.id.pop_discount_list)).getAdapter().getCount());
		click(a, R.id.ll_cankao);
		next(ReferenceSizeActivity.class);

		BaseModel<StyleVo> none = new Gson().fromJson("{\"code\":1,\"object\":{\"basePrice\":\"49.00\",\"styleSize\":\"\"}}",
				new TypeToken<BaseModel<StyleVo>>() {
				}.getType());
		// A reply with an empty styleSize, marked with the code the screen's onSuccess handles it
		// by.
		none.setInfCode(31);
		a.onSuccess(none); // the men's short slim fit out of stock: shown grey, until the sex changes
		click(a, R.id.iv_woman);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_clothchose).getVisibility());
		click(a, R.id.iv_shouchang);
		tap(row(a.findViewById(R.id.gv_size), 2), R.id.tv_size);
		tap(row(a.findViewById(R.id.gv_print), 1), R.id.tv_size);
		tap(row(a.findViewById(R.id.gv_pack), 1), R.id.tv_size);
		click(a, R.id.ll_jia);
		assertEquals("202.00", text(a, R.id.tv_totalmoeny)); // (69 + 10 + 10 + 12) x 2

		click(a, R.id.tv_go);
		started(ShopCarActivity.class);
		// The stored row keeps total 101.00, the price of one, beside count 2, while the screen
		// showed 202.00.
		assertEquals("女长T修身版L普通精美礼盒x2=101.00", spec(cart(me).get(0)));

		click(a, R.id.tv_sure);
		// Buy now sends only this row onward, yet the cart holds two rows afterwards, so tv_sure
		// also added one.
		ArrayList<SaleCarVo> rows = rowsToBuy(started(SureOrderActivity.class));
		assertEquals(1, rows.size());
		assertEquals("女长T修身版L普通精美礼盒x2=101.00", spec(rows.get(0)));
		assertEquals(2, cart(me).size());
	}

	@Test
	public void sizeChoiceStartsOverWhenStyleChanges() {
		UserObj me = login();
		WriteOrderActivity a = buy(design());
		tap(row(a.findViewById(R.id.gv_size), 4), R.id.tv_size); // XXL of the short shirt
		click(a, R.id.iv_shouchang); // the long shirt has S to XL
		assertTrue(row(a.findViewById(R.id.gv_size), 0).findViewById(R.id.tv_size).isSelected());
		click(a, R.id.tv_go);
		// The reset size S is what reaches the cart.
		assertEquals("S", cart(me).get(0).getSize());
	}

	@Test
	public void cartChangesSpecDeletesAndBuysTickedRows() {
		UserObj me = login();
		ProductVo p = design();
		SaleCarVo mine = addToCart(me, p, "M", "普通", 1);
		addToCart(me, p, "S", "高清", 2);
		ShopCarActivity car = start(ShopCarActivity.class);
		settle();
		tap(row(car.findViewById(R.id.lv_my), 0), R.id.ck_check);
		tap(row(car.findViewById(R.id.lv_my), 1), R.id.ck_check);
		assertEquals("217.00", text(car, R.id.tv_total)); // 74 x 2 + 69

		// the second row's spec: its own size and print are chosen; only the pack is changed
		tap(row(car.findViewById(R.id.lv_my), 1), R.id.iv_edit);
		View pop = styleReplyFirst(() -> {
			tap(row(car.findViewById(R.id.lv_my), 1), R.id.ll_edit);
			return popup();
		});
		// The second row's popup opens at 69.00 with its own print selected.
		assertEquals("69.00", text(pop, R.id.tv_totalmoeny));
		assertTrue(row(pop.findViewById(R.id.gv_print), 1).findViewById(R.id.tv_size).isSelected());
		tap(row(pop.findViewById(R.id.gv_pack), 1), R.id.tv_size);
		tap(pop, R.id.tv_sure);
		// Changing only the pack adds 12: 69 + 12 = 81.00.
		assertEquals("男短T修身版M普通精美礼盒x1=81.00", spec(cart(me).get(1)));

		// delete the first row: it leaves the total and the rows to buy
		tap(row(car.findViewById(R.id.lv_my), 0), R.id.iv_edit);
		tap(row(car.findViewById(R.id.lv_my), 0), R.id.iv_editdelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, cart(me).size());
		// Deleting the first row leaves only the second row's 81.00, and only its id goes to
		// SureOrderActivity.
		assertEquals("81.00", text(car, R.id.tv_total));
		click(car, R.id.tv_buy);
		ArrayList<SaleCarVo> rows = rowsToBuy(started(SureOrderActivity.class));
		assertEquals(1, rows.size());
		assertEquals(mine.gettId(), rows.get(0).gettId());
		assertEquals("男短T修身版M普通精美礼盒x1=81.00", spec(rows.get(0)));

		// 12 rows with the second page pulled in: a saved count and a return reload from the first page
		for (int i = 0; i < 11; i++) {
			addToCart(me, p, "S", "普通", 1);
		}
		ListView lv = car.findViewById(R.id.lv_my);
		// Pulls the second page. Finishing the edit reloads from page one, so ten rows show.
		car.onFooterRefresh(null);
		settle();
		tap(row(lv, 0), R.id.iv_edit);
		tap(row(lv, 0), R.id.iv_editover);
		assertEquals(10, lv.getAdapter().getCount());
		car.onFooterRefresh(null);
		settle();
		// Returning to the screen also reloads from the first page.
		resume(car);
		settle();
		assertEquals(10, lv.getAdapter().getCount());
		car.onSuccess(reply(33, 1)); // a first page with no list object: an empty cart
		assertEquals(View.VISIBLE, car.findViewById(R.id.tv_text).getVisibility());
	}

	@Test
	public void confirmOrderWithAddressCouponShippingAndPayWay() {
		UserObj me = login();
		newAddress(me, "家园路1号", "13800000001", "小家");
		String office = newAddress(me, "公司路2号", "13800000002", "小公");
		// Tries up to ten coupon numbers until one is accepted with code 1, and the loop needs no
		// body.
		for (int i = 1; i <= 10 && !post("/m/coupon/scanCoupon", "consumerId", me.gettId(), "couponNumber",
				String.format("TS10A%04d", i)).contains("\"code\":1"); i++) {
		}
		ArrayList<SaleCarVo> rows = new ArrayList<SaleCarVo>();
		ProductVo p = design();
		rows.add(addToCart(me, p, "L", "高清", 2));
		HashMap<String, ArrayList<SaleCarVo>> map = new HashMap<String, ArrayList<SaleCarVo>>();
		map.put("list2", rows);
		WriteOrderActivity writeOrder = buy(p);
		SureOrderActivity sure = start(SureOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class).putExtra("data", map));
		settle();
		// 74 × 2 = 148.00, and the first address saved is the default shown.
		assertEquals("148.00", text(sure, R.id.tv_total));
		assertTrue(text(sure, R.id.tv_address).contains("家园路1号"));
		AdapterView<?> coupons = sure.findViewById(R.id.lv_coupon);
		sure.onSuccess(reply(54, 1)); // replies with no list: the address and coupons stay
		sure.onSuccess(reply(92, 1));
		assertTrue(text(sure, R.id.tv_address).contains("家园路1号"));
		assertEquals(1, coupons.getAdapter().getCount());
		// Kept before ticking, to be reused below as a recycled row.
		View unticked = row(coupons, 0);
		tap(row(coupons, 0), R.id.ll_item);
		assertEquals("150.00", text(sure, R.id.tv_realPays)); // 148 + 顺丰 12 - 10
		ArrayList<Integer> toggled = new ArrayList<Integer>();
		((UseCouponAdapter) coupons.getAdapter()).setOnCustomListener((v, position) -> toggled.add(position));
		coupons.getAdapter().getView(0, unticked, coupons); // a recycled row's box showing the chosen coupon
		assertTrue(toggled.isEmpty());

		click(sure, R.id.ll_address);
		Intent pick = started(ReceivingAddressActivity.class);
		assertEquals("1", ((HashMap<String, String>) pick.getSerializableExtra("data")).get("sty"));
		// Mimics the address screen's reply, and the receiver switches to the office address.
		shadowOf(sure).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tId", office)
				.putExtra("name", "小公").putExtra("phone", "13800000002").putExtra("address", "收货地址:  公司路2号"));
		assertEquals("小公", text(sure, R.id.tv_receiver));
		click(sure, R.id.tv_ems);
		assertEquals("146.00", text(sure, R.id.tv_realPays)); // 148 + 圆通 8 - 10
		click(sure, R.id.iv_paywei);
		assertTrue(sure.findViewById(R.id.iv_paywei).isSelected());

		// Submitting opens the order detail and closes both order screens, and the cart is
		// emptied.
		click(sure, R.id.tv_sumbit);
		String orderId = started(OrderDetailActivity.class).getStringExtra("orderId");
		assertTrue(sure.isFinishing());
		assertTrue(writeOrder.isFinishing());
		assertTrue(cart(me).isEmpty());
		JsonObject order = json(post("/m/orders/findOrderById", "orderId", orderId, "consumerId", me.gettId()))
				.getAsJsonObject("object");
		assertEquals("1", order.get("orderStatus").getAsString()); // the pay stand-in answers unpaid
		assertEquals("小公", order.get("receiveName").getAsString());
		assertEquals("10.00", order.get("couponAmount").getAsString());
		// The stored order keeps the office receiver, the 10.00 coupon, and the 146.00 shown on
		// screen.
		assertEquals("146.00", order.get("orderAmount").getAsString()); // 148 + 8 shipping - 10
	}
}
