package com.zenmelia.lonsdle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.net.HttpUtil;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Base of the job tests: the app runs under Robolectric against the server replacement in stubs/server,
 * started once on a free loopback port, with the app pointed at it through the server-address setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final StubServer server = startServer();

	private static final AtomicInteger mobiles = new AtomicInteger();

	public static StubServer startServer() {
		StubServer s = StubServer.start(0);
		System.setProperty("lonsdle.server", s.urlHead());
		return s;
	}

	@Before
	public void resetAppStatics() {
		LonsdleApplication.homeAct.clear();
		LonsdleApplication.finishAct.clear();
		LonsdleApplication.orderAct.clear();
		LonsdleApplication.creationActs.clear();
		LonsdleApplication.Coupons.clear();
	}

	/** Starts a screen as the system would, with an optional intent. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The intent of the next screen the app asked for; fails when it asked for none or another. */
	protected static Intent started(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return intent;
	}

	/** The next screen the app asked for, started. */
	protected static <T extends Activity> T next(Class<T> expected) {
		return start(expected, started(expected));
	}

	/** Runs the main looper until the condition holds (network replies arrive on real threads). */
	protected static void await(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 10 s");
	}

	/**
	 * Requests run as soon as they are made, in order; their replies come when the looper runs ({@link #settle()}).
	 * For a test class's own @Before: the other tests keep the real threads.
	 */
	protected static void requestsInOrder() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Delivers the replies (and those of the requests they make), once requests run in order. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brings a screen back to the front, as when the screen it opened closes. */
	protected static void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** Submits an upload and taps 取消 in its popup before the server answers: the screen neither goes on nor closes. */
	protected static void cancelUpload(Activity a) throws Exception {
		java.lang.reflect.Field api = StubServer.class.getDeclaredField("api");
		api.setAccessible(true);
		synchronized (api.get(server)) { // every server call waits for this lock
			click(a, R.id.tv_sumbit);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_cancle).performClick();
			Thread.sleep(300);
		}
		for (int i = 0; i < 20; i++) { // a reply that was not cancelled comes in these 2 s
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void footer(Object screen) {
		((PullToRefreshView.OnFooterRefreshListener) screen).onFooterRefresh(null);
	}

	/** A pull-up whose page (the server's path) fails once: the failure is told. */
	protected static void failedFooter(Object screen, String path) {
		server.failNext(path);
		ShadowToast.reset();
		footer(screen);
		await(() -> "网络连接失败，请检查网络".equals(toast()));
	}

	/** A reply to a request of the given code: code 1 (success) or 0 (failure), with no object. */
	protected static BaseModel<?> reply(int infCode, int code) {
		BaseModel<?> reply = new Gson().fromJson("{\"code\":" + code + ",\"message\":\"\",\"object\":null}", BaseModel.class);
		reply.setInfCode(infCode);
		return reply;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String newMobile() {
		return String.format("139%08d", mobiles.incrementAndGet());
	}

	/** Registers a user through the server's own calls (SMS code included) and returns it. */
	protected static UserObj register(String mobile, String password, String name) {
		post("/m/consumer/getRegistCode", "userDevice", "2", "mobile", mobile);
		BaseModel<UserObj> reply = new Gson().fromJson(post("/m/consumer/regist", "mobile", mobile, "name", name,
				"code", server.lastCode(mobile), "password", password),
				new TypeToken<BaseModel<UserObj>>() {
				}.getType());
		return reply.getObject();
	}

	/** A new registered user, kept as the app's logged-in user. */
	protected static UserObj login() {
		UserObj user = register(newMobile(), "secret1", "用户" + mobiles.get());
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", user);
		return user;
	}

	/** The app's logged-in user, as the app keeps it. */
	protected static UserObj savedUser() {
		return (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
	}

	/** A row (or grid cell) of the list, bound by the list's own adapter. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static JsonObject json(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	/** The intent as another screen receives it (Robolectric would otherwise share its extras). */
	protected static Intent parceled(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** A black PNG picture of the given size. */
	protected static File picture(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** A design published by the user through the server's own call (front picture only, on sale). */
	protected static ProductVo publish(UserObj designer, String description) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consumerId", designer.gettId());
		map.put("sex", "男");
		map.put("styleName", "短T修身版");
		map.put("color", "白");
		map.put("display2Community", "1");
		map.put("isSale", "1");
		map.put("isRecommend", "1");
		map.put("designCost", "10");
		map.put("description", description);
		map.put("iconFront", "static/style/man_white_front.png");
		map.put("iconBack", "");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("photoFile", new File("stubs/server/files/static/style/man_white_front.png").getAbsolutePath());
		BaseModel<ProductVo> reply = new Gson().fromJson(
				HttpUtil.postFile(InterfaceFinals.URL_HEAD + "/m/product/publishProduct", map, files),
				new TypeToken<BaseModel<ProductVo>>() {
				}.getType());
		return reply.getObject();
	}

	/** The products of a findProductList call with the given parameters. */
	protected static ArrayList<ProductVo> products(String... keyValues) {
		BaseModel<ArrayList<ProductVo>> reply = new Gson().fromJson(post("/m/product/findProductList", keyValues),
				new TypeToken<BaseModel<ArrayList<ProductVo>>>() {
				}.getType());
		return reply.getObject();
	}

	/** An address of the user in 北京 东城区, not asked to be the default, made through the server's own call; returns its id. */
	protected static String newAddress(UserObj user, String street, String tel, String name) {
		return json(post("/m/address/createAddress", "consumerId", user.gettId(), "provinceId", "110000", "cityId", "110100",
				"districtId", "110101", "street", street, "zip", "", "tel", tel, "name", name, "isdefault", "0"))
				.getAsJsonObject("object").get("tId").getAsString();
	}

	/**
	 * A cart row of the product on a men's white 短T修身版, simply packed, added through the server's own call; returns the
	 * row as the server replied it.
	 */
	protected static SaleCarVo addToCart(UserObj buyer, ProductVo product, String size, String print, int count) {
		return new Gson().fromJson(json(post("/m/saleCar/add2SaleCar", "productId", product.gettId(), "sex", "男",
				"styleName", "短T修身版", "size", size, "color", "白", "printType", print, "pack", "简易包装",
				"count", String.valueOf(count), "consumerId", buyer.gettId())).get("object"), SaleCarVo.class);
	}

	protected static void follow(UserObj from, UserObj to) {
		post("/m/friends/addAttention", "consumerId1", from.gettId(), "consumerId2", to.gettId());
	}

	protected static String post(String path, String... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return HttpUtil.httpPost(InterfaceFinals.URL_HEAD + path, map);
	}
}
