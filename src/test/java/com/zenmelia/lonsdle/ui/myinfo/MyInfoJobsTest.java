/*
 * Robolectric tests walk through the mine tab and each screen it opens: profile and badges, the
 * more menu, about pages, avatar, profile fields, addresses, coupons, points, commission,
 * comments, follows, friend search and phone contacts. Most tests first build server data with
 * post and json calls or base-class helpers, then drive the screens, then compare what is shown
 * with the server's own record read back through profile or firstFollowed. The helpers tab, edit,
 * more, pick and editRow wrap the repeated steps of opening the tab, running a one-field editor,
 * and choosing menu rows or area levels. Contacts serves the static people table as the phone's
 * contacts, and a test must fill that table before registering the provider.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zbar.lib.CaptureActivity;
import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.adapter.CityAreaAdapter;
import com.zenmelia.lonsdle.adapter.CommentMineAdapter;
import com.zenmelia.lonsdle.adapter.DistinctAreaAdapter;
import com.zenmelia.lonsdle.adapter.FansAdapter;
import com.zenmelia.lonsdle.adapter.MycommentAdapter;
import com.zenmelia.lonsdle.adapter.MyoverCouponAdapter;
import com.zenmelia.lonsdle.adapter.TheAreaAdapter;
import com.zenmelia.lonsdle.obj.AddressListObj;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.obj.CouponNoVo;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.about.AboutLetterActivity;
import com.zenmelia.lonsdle.ui.about.AboutNoticeActivity;
import com.zenmelia.lonsdle.ui.about.AboutWebView;
import com.zenmelia.lonsdle.ui.fragment.MyInfoFragment;
import com.zenmelia.lonsdle.ui.home.AddCouponActivity;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The mine tab's jobs. The home screen's first tab belongs to another area, so the tab is hosted in a
 * plain FragmentActivity.
 */
public class MyInfoJobsTest extends AppTestBase {

	/**
	 * The user is posted both as the one looked up and as the current user. Only the reply's
	 * "object" member is returned, and tests read fields such as fansNew, icon or integral from
	 * it.
	 */
	private static JsonObject profile(UserObj user) {
		return json(post("/m/consumer/findUserBytId", "tId", user.gettId(), "currentUserId", user.gettId()))
				.getAsJsonObject("object");
	}

	/** The mine tab as the home screen shows it, hosted in a plain FragmentActivity, after its profile reply. */
	private static FragmentActivity tab(UserObj user) {
		// setup() takes the host through create, start and resume, and commitNow adds the fragment
		// at once, so its views can be searched as soon as the call returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyInfoFragment()).commitNow();
		// The user's name in tv_name and a version text containing "1.1" are taken together as the
		// sign that the tab's profile reply has been shown.
		await(() -> user.getName().equals(text(host, R.id.tv_name)) && text(host, R.id.tv_version).contains("1.1"));
		return host;
	}

	/** Opens a one-field editor from a row, types the value, confirms and hands its result back. */
	private static <T extends Activity> void edit(Activity parent, int row, Class<T> cls, int field, String value, int ok) {
		// started returns the intent the parent launched for this editor. Starting the editor with
		// that same intent, and later handing it back to receiveResult, ties the editor's result
		// to the parent's request.
		click(parent, row);
		Intent request = started(cls);
		T editor = start(cls, request);
		// A field id of 0 means the editor has nothing to type into, as with the sex picker, where
		// the confirm id is the chosen option itself.
		if (field != 0) {
			type(editor, field, value);
		}
		click(editor, ok);
		await(editor::isFinishing);
		// The editor's result code and intent are handed to the parent as the reply to its
		// request, so the parent's result handling runs as it would on a device.
		shadowOf(parent).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Clicks a row of the "more" menu. */
	private static void more(FragmentActivity tab, int id) {
		click(tab, R.id.ll_more);
		// The more menu opens as a popup window, so the row is looked up in the latest popup's
		// content view, not in the tab.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void tabShowsMyDataNewBadgesAndVersionAndClearsBadgeWhenListOpens() {
		UserObj me = login();
		UserObj fan = register(newMobile(), "secret1", "粉丝");
		follow(fan, me);
		FragmentActivity tab = tab(me);
		// The one fan set up above must show as the fan count, and no coupons as zero usable.
		assertEquals("1", text(tab, R.id.tv_fensi));
		assertEquals("0张可用", text(tab, R.id.tv_canuse));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_pointfans).getVisibility());
		// The followed-users badge stays hidden because this user follows nobody.
		assertEquals(View.GONE, tab.findViewById(R.id.iv_pointattention).getVisibility());
		assertEquals("版本号1.1.0", text(tab, R.id.tv_version));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_version).getVisibility());
		click(tab, R.id.ll_refresh);
		// Confirming the refresh dialog and idling the looper must start an ACTION_VIEW activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		click(tab, R.id.ll_fans);
		started(FansActivity.class);
		// Opening the fans list must reset fansNew to "0" on the server.
		await(() -> "0".equals(profile(me).get("fansNew").getAsString()));
	}

	@Test
	public void moreMenuChangesPassword() {
		UserObj me = login();
		FragmentActivity tab = tab(me);
		more(tab, R.id.tv_edit);
		AlterPasswordActivity alter = next(AlterPasswordActivity.class);
		type(alter, R.id.et_present, "secret1");
		type(alter, R.id.et_new, "newpass1");
		type(alter, R.id.et_again, "newpass2");
		click(alter, R.id.ll_sure);
		// Mismatched new passwords are refused with a toast checked at once, with no wait for a
		// reply.
		assertEquals("两次密码输入不一致！", toast());
		type(alter, R.id.et_again, "newpass1");
		click(alter, R.id.ll_sure);
		await(alter::isFinishing);
		started(LoginActivity.class);
		// After the change, LoginActivity is started, and the server's login reply for the new
		// password must carry code 1.
		assertEquals(1, json(post("/m/consumer/login", "mobile", profile(me).get("mobile").getAsString(), "password", "newpass1")).get("code").getAsInt());
	}

	@Test
	public void moreMenuLogsOut() {
		FragmentActivity tab = tab(login());
		// Logging out must clear the saved user, start LoginActivity and finish the tab's host.
		more(tab, R.id.tv_quit);
		assertNull(savedUser());
		started(LoginActivity.class);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void aboutNoticesAndLettersShowTheServersTexts() {
		FragmentActivity tab = tab(login());
		click(tab, R.id.ll_aboutmy);
		AboutWebView about = next(AboutWebView.class);
		ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.wv_webview));
		// The page arrives through loadDataWithBaseURL, so the test waits for that call and looks
		// for the about text in its data.
		await(() -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("关于我们"));

		click(tab, R.id.ll_announcement);
		AboutNoticeActivity notices = next(AboutNoticeActivity.class);
		ListView list = notices.findViewById(R.id.list);
		// The server's 3 notices must be listed, with the first row's map holding its title and
		// createTime.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("新款长T上线", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		assertEquals("2025-03-01", ((Map<?, ?>) list.getAdapter().getItem(0)).get("createTime"));

		click(tab, R.id.ll_letter);
		AboutLetterActivity letters = next(AboutLetterActivity.class);
		ListView list2 = letters.findViewById(R.id.list);
		await(() -> list2.getAdapter().getCount() == 1);
		assertEquals("私信", text(letters, R.id.tv_title));
	}

	@Test
	public void avatarPickedIsCroppedUploadedAndSaved() throws Exception {
		UserObj me = login();
		click(tab(me), R.id.iv_head);
		MyinfoActivity info = next(MyinfoActivity.class);
		click(info, R.id.ll_head);
		// Choosing the photo album row must start an ACTION_PICK request. Answering it with a
		// content uri must lead on to a crop request.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_perfectinfo_dialog_selectfromphotograph).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A PNG is copied to the crop intent's output path, playing the cropper's part, before the
		// crop result comes back with no data intent.
		Files.copy(Paths.get("stubs/server/files/static/style/man_white_front.png"),
				Paths.get(((Uri) crop.getParcelableExtra("output")).getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// The uploaded icon path on the server, beginning with "upload/", must also end up in the
		// saved user.
		await(() -> profile(me).get("icon") != null && profile(me).get("icon").getAsString().startsWith("upload/"));
		assertEquals(profile(me).get("icon").getAsString(), savedUser().getIcon());
	}

	@Test
	public void nameSexOccupationAndAlipayAreSavedAndShownOnReturn() {
		UserObj me = login();
		FragmentActivity tab = tab(me);
		click(tab, R.id.iv_head);
		MyinfoActivity info = next(MyinfoActivity.class);
		assertEquals("", text(info, R.id.tv_sex)); // no sex set yet
		edit(info, R.id.ll_nickname, ModifyNameActivity.class, R.id.et_input, "新名字", R.id.tv_right);
		// The sex picker has no text field, so 0 is passed, and the woman row acts as the confirm
		// button.
		edit(info, R.id.ll_sex, SelectSexActivity.class, 0, null, R.id.ll_woman);
		edit(info, R.id.ll_occupation, ModifyOcupationActivity.class, R.id.et_input, "设计师", R.id.tv_right);
		assertEquals("新名字", text(info, R.id.tv_nickname));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("设计师", text(info, R.id.tv_occupation));
		click(info, R.id.ll_alipay);
		MyAlipayActivity alipay = next(MyAlipayActivity.class);
		type(alipay, R.id.et_name, "王小明");
		type(alipay, R.id.et_number, "wxm@example.com");
		click(alipay, R.id.tv_right);
		await(alipay::isFinishing);
		// Reopening the Alipay screen must show the account number saved a moment ago.
		click(info, R.id.ll_alipay);
		assertEquals("wxm@example.com", text(next(MyAlipayActivity.class), R.id.et_number));

		JsonObject saved = profile(me);
		assertEquals("新名字", saved.get("name").getAsString());
		// The server stores the woman choice as "2".
		assertEquals("2", saved.get("sex").getAsString());
		assertEquals("设计师", saved.get("profession").getAsString());
		assertEquals("王小明", saved.get("alipayName").getAsString());
	}

	private static void pick(TheAreaActivity area, Class<?> level, int index) {
		ListView lv = area.findViewById(R.id.lv_address);
		// One ListView shows provinces, cities and districts in turn, so the wait checks the
		// adapter's class as well as its row count before the row at index is clicked.
		await(() -> level.isInstance(lv.getAdapter()) && lv.getAdapter().getCount() > index);
		lv.performItemClick(null, index, 0);
	}

	private static void pickArea(TheAreaActivity area, int province) {
		// A province by index, then the first city and the first district, completes an area
		// choice.
		pick(area, TheAreaAdapter.class, province);
		pick(area, CityAreaAdapter.class, 0);
		pick(area, DistinctAreaAdapter.class, 0);
	}

	private static AddressListObj address(ListView list, int row) {
		return (AddressListObj) list.getAdapter().getItem(row);
	}

	@Test
	public void addressIsCreatedWithAreaAndOneFieldEditors() {
		UserObj me = login();
		click(tab(me), R.id.iv_head);
		MyinfoActivity info = next(MyinfoActivity.class);
		click(info, R.id.ll_address);
		ReceivingAddressActivity addresses = next(ReceivingAddressActivity.class);
		click(addresses, R.id.tv_btn);
		TheAreaActivity area = next(TheAreaActivity.class);
		pick(area, TheAreaAdapter.class, 0);
		((ListView) area.findViewById(R.id.lv_address)).performItemClick(null, 0, 0); // again before the cities load
		pick(area, CityAreaAdapter.class, 0);
		pick(area, DistinctAreaAdapter.class, 0);
		EditAddressActivity edit = next(EditAddressActivity.class);
		// The address line joins the chosen province, city and district names with no separator.
		assertEquals("北京市北京市东城区", text(edit, R.id.tv_address));
		edit(edit, R.id.ll_layout3, ModifyAddressActivity.class, R.id.et_input, "长安街1号", R.id.tv_right);
		edit(edit, R.id.ll_layout4, ModifyRecieveNameActivity.class, R.id.et_input, "张三", R.id.tv_right);
		// This 10-digit phone passes the editor but is refused on save with a phone-format toast,
		// and the 11-digit one below is accepted.
		edit(edit, R.id.ll_layout5, ModifyPhoneActivity.class, R.id.et_input, "1380013800", R.id.tv_right);
		edit(edit, R.id.ll_layout6, ModifyZipCodeActivity.class, R.id.et_input, "100000", R.id.tv_right);
		click(edit, R.id.iv_save);
		assertEquals("请输入正确的手机号格式！", toast());
		edit(edit, R.id.ll_layout5, ModifyPhoneActivity.class, R.id.et_input, "13800138000", R.id.tv_right);
		click(edit, R.id.iv_save);
		await(edit::isFinishing);

		resume(addresses);
		ListView list = addresses.findViewById(R.id.lv_address1);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("张三", address(list, 0).getName());
		assertEquals("长安街1号", address(list, 0).getStreet());
		// The only address on the list must be the default, marked "1".
		assertEquals("1", address(list, 0).getIsdefault());
	}

	/** Opens the edit screen of a row of the address list. */
	private static EditAddressActivity editRow(ListView list, int row) {
		row(list, row).findViewById(R.id.iv_edit).performClick();
		return next(EditAddressActivity.class);
	}

	@Test
	public void addressIsEditedMadeDefaultAndDeleted() {
		UserObj me = login();
		newAddress(me, "长安街1号", "13800138000", "甲");
		newAddress(me, "长安街1号", "13800138000", "乙");
		// The screen is opened with "sty" set to "2" in a HashMap under the "data" extra.
		HashMap<String, String> mode = new HashMap<String, String>();
		mode.put("sty", "2");
		ReceivingAddressActivity addresses = start(ReceivingAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReceivingAddressActivity.class).putExtra("data", mode));
		ListView list = addresses.findViewById(R.id.lv_address1);
		await(() -> list.getAdapter().getCount() == 2);
		// The address created first is listed first.
		assertEquals("甲", address(list, 0).getName());

		EditAddressActivity edit = editRow(list, 1);
		edit(edit, R.id.ll_layout4, ModifyRecieveNameActivity.class, R.id.et_input, "丙", R.id.tv_right);
		click(edit, R.id.iv_save);
		await(edit::isFinishing);
		// Resuming the list screen must reload it from the server and show the new name in the
		// same row.
		resume(addresses);
		await(() -> "丙".equals(address(list, 1).getName()));

		EditAddressActivity makeDefault = editRow(list, 1);
		// The edit screen's button makes the row the default, which moves it to row 0 with
		// isdefault "1" and sets the other row to "0".
		click(makeDefault, R.id.tv_btn);
		await(makeDefault::isFinishing);
		resume(addresses);
		await(() -> "丙".equals(address(list, 0).getName()) && "1".equals(address(list, 0).getIsdefault()));
		assertEquals("0", address(list, 1).getIsdefault());

		EditAddressActivity delete = editRow(list, 1);
		click(delete, R.id.iv_delete);
		// Deleting asks first, and only the dialog's confirm removes the row, leaving the renamed
		// address.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
		await(delete::isFinishing);
		resume(addresses);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("丙", address(list, 0).getName());
	}

	@Test
	public void addressListReloadsFromTheFirstPageOnReturnAndAfterAFailedPullUp() {
		requestsInOrder(); // the screen asks for page 0 twice as it opens: both replies come before the pull-up
		UserObj me = login();
		// Eleven addresses are one more than the first page's 10 rows, so a second page exists.
		for (int i = 0; i < 11; i++) {
			newAddress(me, "长安街" + i + "号", "13800138000", "甲");
		}
		click(tab(me), R.id.iv_head);
		click(next(MyinfoActivity.class), R.id.ll_address);
		ReceivingAddressActivity addresses = next(ReceivingAddressActivity.class);
		ListView list = addresses.findViewById(R.id.lv_address1);
		await(() -> list.getAdapter().getCount() == 10);
		// A pull-up appends the second page's single row.
		addresses.onFooterRefresh(null);
		await(() -> list.getAdapter().getCount() == 11);
		// Opening an edit screen and finishing it unchanged, then resuming, must reload from page
		// 0, back to 10 rows.
		editRow(list, 10).finish();
		resume(addresses);
		await(() -> list.getAdapter().getCount() == 10);

		// Even after failedFooter is pointed at the list's path, a later pull-up must still reach
		// 11 rows, the first page plus the second.
		failedFooter(addresses, "/m/address/findMyAddressList");
		addresses.onFooterRefresh(null);
		await(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void areaPickedAgainWhileCreatingComesBackToTheSameEditor() {
		UserObj me = login();
		// The intent looks like the one the area screen sends: name and id pairs in "list", the
		// three ids in "tid", and "mark" "0" for a new address.
		Intent fromArea = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("北京市", "110000", "北京市", "110100", "东城区", "110101")))
				.putExtra("tid", new ArrayList<String>(Arrays.asList("110000", "110100", "110101"))).putExtra("mark", "0");
		EditAddressActivity edit = start(EditAddressActivity.class, fromArea);
		click(edit, R.id.ll_layout1);
		Intent request = started(TheAreaActivity.class);
		TheAreaActivity area = start(TheAreaActivity.class, request);
		pickArea(area, 1);
		// When the area is picked again from an open editor, the area screen must answer with a
		// result rather than start another editor.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(edit).receiveResult(request, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// The same editor must now show the area picked on the second pass.
		assertEquals("上海市上海市黄浦区", text(edit, R.id.tv_address));
		((TextView) edit.findViewById(R.id.et_detailStreet)).setText("南京路2号");
		((TextView) edit.findViewById(R.id.et_name)).setText("李四");
		((TextView) edit.findViewById(R.id.et_phone)).setText("13800138000");
		click(edit, R.id.iv_save);
		await(edit::isFinishing);
		JsonObject saved = json(post("/m/address/findMyAddressList", "nextPage", "0", "consumerId", me.gettId()))
				.getAsJsonArray("object").get(0).getAsJsonObject();
		// The server must store the district picked on the second pass, not the first.
		assertEquals("310101", saved.get("districtId").getAsString());
	}

	@Test
	public void scannedCouponIsAddedAndListedUnderItsTab() {
		UserObj me = login();
		click(tab(me), R.id.ll_myCoupon);
		MyCouponActivity coupons = next(MyCouponActivity.class);
		click(coupons, R.id.iv_sweep);
		// The scanner is started with the code already in its "result" extra, as though it had
		// been scanned.
		CaptureActivity scan = start(CaptureActivity.class, started(CaptureActivity.class).putExtra("result", "TS20B0005"));
		await(scan::isFinishing);
		// Once the scan ends, the coupon list screen is finished and AddCouponActivity shows the
		// coupon's amount and number.
		assertTrue(coupons.isFinishing());
		AddCouponActivity added = next(AddCouponActivity.class);
		assertEquals("20", text(added, R.id.tv_money));
		assertEquals("TS20B0005", text(added, R.id.tv_number));
		click(added, R.id.tv_see);
		MyCouponActivity list = next(MyCouponActivity.class);
		ListView rows = list.findViewById(R.id.lv_collect);
		await(() -> rows.getAdapter().getCount() == 1);
		assertEquals("满减优惠券", ((CouponNoVo) rows.getAdapter().getItem(0)).getName());
		click(list, R.id.ll_use);
		// The other tab swaps in MyoverCouponAdapter, which has no rows for this user.
		await(() -> rows.getAdapter() instanceof MyoverCouponAdapter && rows.getAdapter().getCount() == 0);

		CaptureActivity again = start(CaptureActivity.class);
		type(again, R.id.et_input, "TS20B0005");
		click(again, R.id.tv_right);
		// Typing the same code in by hand must be refused with a toast, and the scanner must stay
		// open.
		await(() -> "该优惠券已被领取".equals(toast()));
		assertTrue(!again.isFinishing());
	}

	/** An order of two pieces of the designer's work, paid. */
	private static void paidOrder(UserObj designer, UserObj buyer) {
		ProductVo work = publish(designer, "作品");
		String address = newAddress(buyer, "长安街1号", "13800138000", "甲");
		// The cart row is added with a quantity of 2, and its id is passed to createOrder along
		// with the buyer's address.
		String row = addToCart(buyer, work, "M", "普通", 2).gettId();
		// The id of the order the server creates is marked paid, so points and commission come
		// from a paid order.
		server.markPaid(json(post("/m/orders/createOrder", "consumerId", buyer.gettId(), "saleCarIds", row, "addressId", address))
				.getAsJsonObject("object").get("tId").getAsString());
	}

	@Test
	public void pointsOfAPaidOrderAreShownWithTheirLog() {
		UserObj me = login();
		paidOrder(register(newMobile(), "secret1", "设计师"), me);
		// The points are read back from the server after payment, so the test compares with
		// whatever amount the server gave.
		String points = profile(me).get("integral").getAsString();
		FragmentActivity tab = tab(me);
		assertEquals(points, text(tab, R.id.tv_jifen));
		click(tab, R.id.ll_intergral);
		MyIntegralActivity integral = next(MyIntegralActivity.class);
		assertEquals(points, text(integral, R.id.tv_totall));
		ListView logs = integral.findViewById(R.id.lv_intergral);
		await(() -> logs.getAdapter().getCount() == 1);
		View row = row(logs, 0);
		// The log row shows the points in tv_score1 and hides tv_score.
		assertEquals(points, ((TextView) row.findViewById(R.id.tv_score1)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_score).getVisibility());
		// Called directly on the screen, onSuccess must replace the logged row rather than keep
		// it.
		integral.onSuccess(reply(63, 1)); // a first page with no list: no rows
		assertEquals(0, logs.getAdapter().getCount());
	}

	@Test
	public void commissionIsShownMonthByMonth() {
		UserObj designer = register(newMobile(), "secret1", "设计师");
		paidOrder(designer, login());
		// The order's buyer was saved by login(), so the designer is saved in its place before the
		// tab opens.
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", designer);
		click(tab(designer), R.id.ll_myProfit);
		MyProfitActivity profit = next(MyProfitActivity.class);
		ListView sales = profit.findViewById(R.id.lv_profitDetail);
		// The current period lists one sale of the two pieces ordered, with a profit of ¥ 20 and
		// the status still being settled.
		await(() -> sales.getAdapter().getCount() == 1 && "2 件".equals(text(profit, R.id.tv_saleNum)));
		assertEquals("¥ 20", text(profit, R.id.tv_presentProfit));
		assertEquals("结算中", text(profit, R.id.tv_status));
		// The left tab shows the other period: no rows and 0 pieces, while the history count keeps
		// the 2 and the status reads settled.
		click(profit, R.id.ll_left1);
		await(() -> sales.getAdapter().getCount() == 0 && "0 件".equals(text(profit, R.id.tv_saleNum)));
		assertEquals("2 件", text(profit, R.id.tv_historyNum));
		assertEquals("已结算", text(profit, R.id.tv_status));
		click(profit, R.id.ll_right);
		await(() -> sales.getAdapter().getCount() == 1);
	}

	/** Row 0 with its product's picture shown, then bound again (as when recycled) for a product without a picture. */
	private static void pictureGoesWhenTheRowIsBoundWithoutOne(ListView list) {
		// The picture must load before the product loses it, so the later check proves the image
		// is cleared and not just absent.
		View row = row(list, 0);
		ImageView picture = row.findViewById(R.id.iv_right);
		await(() -> picture.getDrawable() != null);
		((CommentsVo) list.getAdapter().getItem(0)).getProductVo().setIconFrontTshirt_small(null);
		// Binding the same row view again through getView, as a recycled row would be, must clear
		// the old picture.
		list.getAdapter().getView(0, row, list);
		assertNull(picture.getDrawable());
	}

	@Test
	public void myCommentsAndCommentsOnMeAreListedAndMineDeleted() {
		UserObj other = register(newMobile(), "secret1", "别人");
		ProductVo theirs = publish(other, "别人的作品");
		UserObj me = login();
		ProductVo mine = publish(me, "我的作品");
		// Each user comments once on the other's work, giving one comment in each direction.
		post("/m/comments/addComments", "consumerId", me.gettId(), "productId", theirs.gettId(), "content", "好看");
		post("/m/comments/addComments", "consumerId", other.gettId(), "productId", mine.gettId(), "content", "谢谢");
		FragmentActivity tab = tab(me);
		// The new-comments badge shows for the comment left on this user's work.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_commentsnew).getVisibility());
		click(tab, R.id.ll_myComment);
		MyCommentsActivity comments = next(MyCommentsActivity.class);
		ListView list = comments.findViewById(R.id.lv_comment);
		// The comments screen opens on comments left on this user's works.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("谢谢", ((CommentsVo) list.getAdapter().getItem(0)).getContent());
		pictureGoesWhenTheRowIsBoundWithoutOne(list);

		// The left tab swaps in MycommentAdapter, listing the comment this user wrote.
		click(comments, R.id.tv_left1);
		await(() -> list.getAdapter() instanceof MycommentAdapter && list.getAdapter().getCount() == 1);
		assertEquals("好看", ((CommentsVo) list.getAdapter().getItem(0)).getContent());
		pictureGoesWhenTheRowIsBoundWithoutOne(list);
		row(list, 0).findViewById(R.id.delete_button).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		// After the row's delete button, the server's list of this user's comments must also be
		// empty.
		assertEquals(0, json(post("/m/comments/findMyCommentsList", "nextPage", "0", "consumerId", me.gettId()))
				.getAsJsonArray("object").size());
	}

	@Test
	public void commentTabsAndDeleteReloadFromTheFirstPage() {
		UserObj other = register(newMobile(), "secret1", "别人");
		ProductVo theirs = publish(other, "别人的作品");
		UserObj me = login();
		post("/m/comments/addComments", "consumerId", other.gettId(), "productId", publish(me, "我的作品").gettId(), "content", "谢谢");
		// Eleven comments by this user make a first page of 10 and a second page of 1.
		for (int i = 0; i < 11; i++) {
			post("/m/comments/addComments", "consumerId", me.gettId(), "productId", theirs.gettId(), "content", "第" + i + "条");
		}
		// With "0" in the "data" extra, the screen opens on this user's own comments, since 10
		// rows show and only one comment was left on their work.
		MyCommentsActivity comments = start(MyCommentsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommentsActivity.class).putExtra("data", "0"));
		ListView list = comments.findViewById(R.id.lv_comment);
		await(() -> list.getAdapter().getCount() == 10);
		comments.onFooterRefresh(null);
		await(() -> list.getAdapter().getCount() == 11);
		// The right tab lists the single comment on this user's work with CommentMineAdapter.
		click(comments, R.id.tv_right1);
		await(() -> list.getAdapter() instanceof CommentMineAdapter && list.getAdapter().getCount() == 1);
		comments.onSuccess(reply(57, 1)); // a first page with no list: no rows
		assertEquals(0, list.getAdapter().getCount());

		click(comments, R.id.tv_left1);
		// Returning to the left tab must reload from the first page, 10 rows, even after both
		// pages were loaded earlier.
		await(() -> list.getAdapter() instanceof MycommentAdapter && list.getAdapter().getCount() == 10);
		comments.onFooterRefresh(null);
		await(() -> list.getAdapter().getCount() == 11);
		// Deleting row 0 must reload only the first page: 10 rows, with 第9条 now first, so the list
		// runs newest first.
		row(list, 0).findViewById(R.id.delete_button).performClick();
		await(() -> list.getAdapter().getCount() == 10);
		assertEquals("第9条", ((CommentsVo) list.getAdapter().getItem(0)).getContent());
	}

	/** A field of the first user the given user follows, read from the server. */
	private static String firstFollowed(UserObj user, String key) {
		// Only the first page of the user's followed list is read, and the key's value comes from
		// its first entry.
		return json(post("/m/friends/findUserAttentionList", "nextPage", "0", "consumerId", user.gettId(), "currentUserId",
				user.gettId())).getAsJsonArray("object").get(0).getAsJsonObject().get(key).getAsString();
	}

	private static FriendsVo friend(ListView list, int row) {
		return (FriendsVo) list.getAdapter().getItem(row);
	}

	@Test
	public void followedAndFansAreListedWithNewFlagFollowAndUnfollow() {
		UserObj me = login();
		UserObj star = register(newMobile(), "secret1", "明星");
		UserObj fan = register(newMobile(), "secret1", "粉丝");
		follow(me, star);
		follow(fan, me);
		publish(star, "新作");
		FragmentActivity tab = tab(me);
		// The followed-users badge shows because the followed user has published since.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_pointattention).getVisibility());
		click(tab, R.id.ll_attention);
		AttentionActivity attention = next(AttentionActivity.class);
		ListView followed = attention.findViewById(R.id.lv_my);
		await(() -> followed.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, row(followed, 0).findViewById(R.id.iv_new).getVisibility());
		// Tapping the row opens the author's page with the followed user's id under "otherTId",
		// and must reset that row's productNew to "0".
		followed.performItemClick(null, 0, 0);
		assertEquals(star.gettId(), ((HashMap<?, ?>) started(AuthorDetailActivity.class).getSerializableExtra("data")).get("otherTId"));
		await(() -> "0".equals(friend(followed, 0).getProductNew()));
		row(followed, 0).findViewById(R.id.iv_attention).performClick();
		// Unfollowing asks first, and the dialog's confirm empties the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();
		await(() -> followed.getAdapter().getCount() == 0);

		click(tab, R.id.ll_fans);
		FansActivity fans = next(FansActivity.class);
		ListView fansList = fans.findViewById(R.id.lv_my);
		await(() -> fansList.getAdapter().getCount() == 1);
		assertEquals("粉丝", friend(fansList, 0).getName());
		row(fansList, 0).findViewById(R.id.iv_attention).performClick();
		// Following back from the fans list sets isAttention to "1", and the server's followed
		// list must then begin with that fan.
		await(() -> "1".equals(friend(fansList, 0).getIsAttention()));
		assertEquals(fan.gettId(), firstFollowed(me, "consumerId"));
	}

	@Test
	public void fanRowNewFlagIsClearedForMeOnlyAndItsBadgeGoes() {
		UserObj me = login();
		UserObj fan = register(newMobile(), "secret1", "粉丝");
		UserObj other = register(newMobile(), "secret1", "别人");
		// This user and the other user both follow the fan, and the fan's new work gives both of
		// them a new flag.
		follow(fan, me);
		follow(me, fan);
		follow(other, fan);
		publish(fan, "新作");
		FansActivity fans = start(FansActivity.class);
		ListView list = fans.findViewById(R.id.lv_my);
		await(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_new).getVisibility());
		View recycled = row(list, 0);
		// A blank FriendsVo bound into a recycled row must hide the new flag the row showed.
		new FansAdapter(fans, new ArrayList<FriendsVo>(Arrays.asList(new FriendsVo()))).getView(0, recycled, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.iv_new).getVisibility()); // a fan row without the flag
		list.performItemClick(null, 0, 0);
		started(AuthorDetailActivity.class);
		// Opening the fan's page clears the flag on this user's follow record, while the other
		// user's stays "1".
		await(() -> "0".equals(firstFollowed(me, "productNew")));
		assertEquals("1", firstFollowed(other, "productNew"));

		resume(fans);
		await(() -> "0".equals(friend(list, 0).getProductNew()));
		// After the screen is resumed and reloaded, rebinding the first row's view must hide the
		// flag.
		assertEquals(View.GONE, list.getAdapter().getView(0, row, list).findViewById(R.id.iv_new).getVisibility());
	}

	@Test
	public void friendIsFoundByMobileAndAnEmptySearchClearsTheList() {
		UserObj me = login();
		String mobile = newMobile();
		UserObj friend = register(mobile, "secret1", "老朋友");
		click(tab(me), R.id.ll_addFriend);
		SearchFriendsActivity search = next(SearchFriendsActivity.class);
		ListView list = search.findViewById(R.id.lv_friendsList);
		type(search, R.id.et_search, mobile);
		click(search, R.id.iv_search);
		// Searching by the registered mobile must find exactly one user, whose page the row opens.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(friend.gettId(), ((HashMap<?, ?>) started(AuthorDetailActivity.class).getSerializableExtra("data")).get("otherTId"));

		type(search, R.id.et_search, "");
		click(search, R.id.iv_search);
		// An empty search is refused with a toast.
		assertEquals("请输入手机号！", toast());
		// the old result must leave the screen: tapping a row left there threw
		await(() -> list.getChildCount() == 0);
	}

	/** The phone's contacts: names and numbers, as the contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row holds a display name and a phone number, and a row's index serves as its
		 * contact _ID. Tests assign the table before registering the provider, and every query
		 * reads it afresh.
		 */
		static String[][] people;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A query on the contacts uri lists every person, with the row index as _ID.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				for (int i = 0; i < people.length; i++) {
					c.addRow(new Object[] { i, people[i][0] });
				}
				return c;
			}
			// Any other query is treated as a phone lookup. The selection text after its last '='
			// is parsed as the index, so "contact_id=2" returns people[2]'s number.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { people[Integer.parseInt(selection.replaceAll(".*=", ""))][1] });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		// not used by the app
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsOnTheServerAreListedByPinyinAndFollowed() {
		UserObj me = login();
		String wang = newMobile(), ann = newMobile();
		UserObj wangWu = register(wang, "secret1", "王五");
		register(ann, "secret1", "Ann");
		// The first number is written with a country prefix and spaces around the registered
		// mobile, the second belongs to nobody registered, and Ann's is the plain mobile.
		Contacts.people = new String[][] { { "王五", "+86 " + wang.substring(0, 3) + " " + wang.substring(3) },
				{ "张三", "13000000000" }, { "Ann", ann } };
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(tab(me), R.id.ll_addFriend);
		click(next(SearchFriendsActivity.class), R.id.ll_add);
		AddMailFriendsActivity mail = next(AddMailFriendsActivity.class);
		ListView list = mail.findViewById(R.id.lv_mail);
		// Only the two contacts whose numbers match registered users are listed.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Ann's row sorts before the Chinese name, which files under the pinyin letter "W".
		assertEquals("Ann", friend(list, 0).getPhoneName());
		assertEquals("W", friend(list, 1).getPin());
		// Following from the contact row sets isAttention to "1", and the followed user's
		// fansCount on the server becomes "1".
		row(list, 1).findViewById(R.id.iv_right1).performClick();
		await(() -> "1".equals(friend((ListView) mail.findViewById(R.id.lv_mail), 1).getIsAttention()));
		assertEquals("1", profile(wangWu).get("fansCount").getAsString());
		resume(mail);
		await(() -> list.getAdapter().getCount() == 2);
		// Removing Ann from the table and resuming must reload the contacts and drop her row.
		Contacts.people = new String[][] { Contacts.people[0] }; // Ann is taken off the phone
		resume(mail);
		await(() -> list.getAdapter().getCount() == 1);
	}
}
