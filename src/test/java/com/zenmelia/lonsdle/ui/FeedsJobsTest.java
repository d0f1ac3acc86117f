/*
 * Tests the tab screen's feeds and the circle, comment, author and follow-list screens against the
 * test server. Helpers find the visible fragment and its lists, count and bind rows past the
 * header views, and find designs by description; the static counter plus uptime keeps each
 * description unique within the process. back replays the system order of pause, result delivery
 * and resume, so a screen refreshes as it would after a real return. Most tests first create
 * users, designs, follows and comments through server calls, then open screens and await the
 * asynchronous replies before asserting.
 */
package com.zenmelia.lonsdle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.BaseFragment;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.BannerBean;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.circle.CircleInformationActivity;
import com.zenmelia.lonsdle.ui.creation.CreationActivity;
import com.zenmelia.lonsdle.ui.fragment.CircleFragment;
import com.zenmelia.lonsdle.ui.fragment.HomeFragment;
import com.zenmelia.lonsdle.ui.fragment.LittleTFragment;
import com.zenmelia.lonsdle.ui.fragment.MyInfoFragment;
import com.zenmelia.lonsdle.ui.home.AuthorDetailActivity;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.MyAttentionActivity;
import com.zenmelia.lonsdle.ui.home.SheAttentionActivity;
import com.zenmelia.lonsdle.ui.home.ShopCarActivity;
import com.zenmelia.lonsdle.ui.home.TotalCommentActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.ui.myinfo.AttentionActivity;
import com.zenmelia.lonsdle.ui.myinfo.FansActivity;
import com.zenmelia.lonsdle.ui.myinfo.MycreateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FeedsJobsTest extends AppTestBase {

	/**
	 * Shared by all tests and never reset, so descriptions keep increasing across tests run in one
	 * process.
	 */
	private static int designs;

	private static Fragment shown(HomeActivity home) {
		// When several fragments are visible, the last one in the manager's order wins; null when
		// none is visible.
		Fragment shown = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				shown = f;
			}
		}
		return shown;
	}

	private static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	private static int rows(ListView lv) {
		// Header views are subtracted, so a list with 11 adapter items and one header counts 10; a
		// list with no adapter yet counts 0, so await loops can poll before the first reply
		// arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Row i (after the header views) as the list's adapter binds it. */
	private static View row(ListView lv, int i) {
		// With one header, i = -1 gives that header row, which the tests use to reach the banner
		// pager and the author head.
		return AppTestBase.row(lv, lv.getHeaderViewsCount() + i);
	}

	private static int indexOf(ListView lv, String description) {
		for (int i = 0; i < rows(lv); i++) {
			// Items are cast to ProductVo, so only lists of designs can be searched; the index
			// returned excludes headers, and -1 means absent.
			if (description.equals(((ProductVo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i)).getDescription())) {
				return i;
			}
		}
		return -1;
	}

	private static String newDescription() {
		// The third call returns "作品3-" followed by the current uptime.
		return "作品" + (++designs) + "-" + SystemClock.uptimeMillis();
	}

	private static String newDesign(UserObj designer) {
		String description = newDescription();
		publish(designer, description);
		return description;
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Back from a screen started for a result, as the system does it: pause, result, resume. */
	private static void back(ActivityController<?> parent, Intent request, Activity child) {
		// The result is delivered while the parent is paused and the resume comes after it, so
		// code in both onActivityResult and onResume runs in the order the system uses.
		parent.pause();
		shadowOf(parent.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		parent.resume();
	}

	/** Writes a comment in the comment screen the app has just asked for; returns that screen. */
	private static CommentActivity write(String content) {
		// Takes the comment screen the app must have started just before; the submit click sends
		// the comment.
		CommentActivity write = next(CommentActivity.class);
		type(write, R.id.et_comment, content);
		click(write, R.id.ll_sure);
		// Waiting for the screen to finish ensures its result intent has been set before back
		// reads it.
		await(write::isFinishing);
		return write;
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at (1,1), 10 ms apart, form a tap; the 500 ms idle then gives the main
		// looper time to handle it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// Main-looper time advanced after the tap; the picture test expects the popup closed once
		// this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void tabsOpenTheFeedsCirclesCreationAndLoginForMine() {
		ActivityController<HomeActivity> c = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		HomeActivity home = c.get();
		// The recommended feed is the tab shown when the screen opens.
		assertTrue(shown(home) instanceof LittleTFragment);
		click(home, R.id.ll_bottom2);
		assertTrue(shown(home) instanceof CircleFragment);
		await(() -> rows(list(shown(home), R.id.lv_my)) == 4);
		click(home, R.id.ll_bottom3);
		// The creation tab starts a screen instead of switching fragments.
		started(CreationActivity.class);
		click(home, R.id.ll_bottom4);
		assertTrue(shown(home) instanceof HomeFragment);
		click(home, R.id.ll_bottom5);
		started(LoginActivity.class);
		// While logged out, the Mine tab starts the login screen and leaves the previously shown
		// fragment in place.
		assertTrue(shown(home) instanceof HomeFragment);
		click(home, R.id.ll_bottom1);
		assertTrue(shown(home) instanceof LittleTFragment);

		login();
		click(home, R.id.ll_bottom5);
		assertTrue(shown(home) instanceof MyInfoFragment);
		// The tab screen is paused while the login screen runs over it, then resumed; the user
		// saved by login() must be gone afterwards.
		c.pause();
		click(start(LoginActivity.class), R.id.tv_right); // the login screen over the tab (as after a password change), left unlogged
		c.resume();
		assertNull(savedUser());
	}

	@Test
	public void feedsShowBannersAndDesignsPageByPageWithTheCartAndAHintOnce() {
		UserObj me = login();
		UserObj designer = register(newMobile(), "secret1", "设计师");
		String first = newDesign(designer);
		String last = first;
		ProductVo newest = null;
		// Ten more designs follow the first, so with pages of ten the first falls onto page two.
		for (int i = 0; i < 10; i++) {
			last = newDescription();
			newest = publish(designer, last);
		}
		addToCart(me, newest, "M", "普通", 1);
		ActivityController<HomeActivity> c = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		HomeActivity home = c.get();
		// The hint dialog is shown when the screen opens, and a click on its parent layout
		// dismisses it.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.ll_parent).performClick();
		assertFalse(hint.isShowing());

		Fragment feed = shown(home);
		ListView lv = list(feed, R.id.lv_zuopin);
		// Page one holds the ten newest designs: the last one published is at 0 and the first is
		// absent.
		await(() -> rows(lv) == 10);
		assertEquals(0, indexOf(lv, last));
		assertEquals(-1, indexOf(lv, first));
		// A failed page-two request followed by a second footer pull must still append page two,
		// putting the first design at index 10.
		failedFooter(feed, "/m/product/findProductList");
		footer(feed);
		await(() -> indexOf(lv, first) == 10);

		// The banner pager sits in the list's header row; its adapter is set once the banner reply
		// arrives.
		ViewPager banners = (ViewPager) row(lv, -1).findViewById(R.id.adv_pager);
		await(() -> banners.getAdapter() != null);
		((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
		assertEquals("1", ((HashMap) started(CircleInformationActivity.class).getSerializableExtra("data")).get("circleTypeId"));

		View cart = feed.getView().findViewById(R.id.iv_share);
		// Lit by the cart reply, since a cart item was added for this user before the screen
		// opened.
		await(cart::isSelected);
		((BaseFragment) feed).onSuccess(reply(33, 1)); // a cart reply with no list unlights it; lit again only by the cart reply on return
		assertFalse(cart.isSelected());
		c.pause().resume();
		await(cart::isSelected);
		cart.performClick();
		started(ShopCarActivity.class);

		click(home, R.id.ll_bottom4);
		// The community tab does not show the hint again: the latest dialog is still the one
		// dismissed earlier.
		assertSame(hint, ShadowDialog.getLatestDialog());
		ListView community = list(shown(home), R.id.lv_zuopin);
		await(() -> rows(community) == 10);
		assertEquals(0, indexOf(community, last));
		failedFooter(shown(home), "/m/product/findProductList");
		footer(shown(home));
		await(() -> indexOf(community, first) == 10);
		View communityCart = shown(home).getView().findViewById(R.id.iv_share);
		((BaseFragment) shown(home)).onSuccess(reply(33, 1));
		assertFalse(communityCart.isSelected());
		c.pause().resume();
		await(communityCart::isSelected);
	}

	@Test
	public void bannerTapOpensTheCircleOfTheBannerShown() {
		HomeActivity home = start(HomeActivity.class);
		// Started without a login, so only the banner header is under test here.
		LittleTFragment feed = (LittleTFragment) shown(home);
		ListView lv = list(feed, R.id.lv_zuopin);
		ViewPager banners = (ViewPager) row(lv, -1).findViewById(R.id.adv_pager);
		await(() -> banners.getAdapter() != null);
		View carousel = row(lv, -1).findViewById(R.id.ad_view);
		feed.onSuccess(reply(96, 1)); // no banner list: the placeholder
		assertEquals(View.GONE, carousel.getVisibility());
		// After a failed banner reply, a header refresh requests the banners again and the
		// carousel becomes visible.
		feed.onFail(reply(96, 0));
		feed.onHeaderRefresh(null);
		await(() -> carousel.getVisibility() == View.VISIBLE);
		// A reply of two banners, the first with an empty icon, sent straight to the fragment with
		// the banner reply's code set below.
		BaseModel<ArrayList<BannerBean>> reply = new Gson().fromJson("{\"code\":1,\"message\":\"\",\"object\":["
				+ "{\"tId\":7,\"icon\":\"\",\"circleTypeId\":1},{\"tId\":8,\"icon\":\"static/banner/banner_2.png\",\"circleTypeId\":2}]}",
				new TypeToken<BaseModel<ArrayList<BannerBean>>>() {
				}.getType());
		reply.setInfCode(96);
		feed.onSuccess(reply);
		((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
		assertEquals("2", ((HashMap) started(CircleInformationActivity.class).getSerializableExtra("data")).get("circleTypeId"));
	}

	@Test
	public void likeFromTheRecommendedFeedAndUnlikeFromTheCommunityFeed() {
		UserObj me = login();
		UserObj designer = register(newMobile(), "secret1", "设计师");
		String design = newDesign(designer);
		HomeActivity home = start(HomeActivity.class);
		ListView lv = list(shown(home), R.id.lv_zuopin);
		await(() -> indexOf(lv, design) >= 0);
		row(lv, indexOf(lv, design)).findViewById(R.id.ck_xin).performClick();
		View liked = row(lv, indexOf(lv, design));
		assertEquals("1", text(liked, R.id.tv_fans));
		assertTrue(liked.findViewById(R.id.ck_xin).isSelected());
		// The fragment of the server's product list that marks a design as liked by the current
		// user.
		String mine = "\"ispoint\":\"1\"";
		// The row updates at once; the server's record is then polled until it agrees.
		await(() -> post("/m/product/findProductList", "nextPage", "0", "currentTId", me.gettId(), "otherTId", designer.gettId()).contains(mine));

		click(home, R.id.ll_bottom4);
		ListView community = list(shown(home), R.id.lv_zuopin);
		await(() -> indexOf(community, design) >= 0);
		View row = row(community, indexOf(community, design));
		// The community feed shows the like made from the recommended feed.
		assertTrue(row.findViewById(R.id.ck_xin).isSelected());
		row.findViewById(R.id.ck_xin).performClick();
		View unliked = row(community, indexOf(community, design));
		assertEquals("0", text(unliked, R.id.tv_fans));
		assertFalse(unliked.findViewById(R.id.ck_xin).isSelected());
		await(() -> !post("/m/product/findProductList", "nextPage", "0", "currentTId", me.gettId(), "otherTId", designer.gettId()).contains(mine));
	}

	@Test
	public void designPicturesOpenFullSizeAndATapClosesThem() {
		UserObj designer = register(newMobile(), "secret1", "设计师");
		String design = newDesign(designer);
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.ll_bottom4);
		ListView lv = list(shown(home), R.id.lv_zuopin);
		await(() -> indexOf(lv, design) >= 0);
		row(lv, indexOf(lv, design)).findViewById(R.id.iv_iv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewPager pictures = (ViewPager) popup.getContentView().findViewById(R.id.bp_homebanner);
		// The design was published with one picture, so the pager holds one page.
		assertEquals(1, pictures.getAdapter().getCount());
		tap((View) pictures.getAdapter().instantiateItem(pictures, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void commentsWrittenFromTheFeedAndTheFullListAreCounted() {
		login();
		String design = newDesign(register(newMobile(), "secret1", "设计师"));
		ActivityController<HomeActivity> c = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		click(c.get(), R.id.ll_bottom4);
		ListView lv = list(shown(c.get()), R.id.lv_zuopin);
		await(() -> indexOf(lv, design) >= 0);
		row(lv, indexOf(lv, design)).findViewById(R.id.ll_comment).performClick();
		// Peeked rather than taken, so the intent stays queued for next, and back can pass it as
		// the original request.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		CommentActivity empty = next(CommentActivity.class);
		click(empty, R.id.ll_sure);
		// An empty comment is rejected with a prompt and the screen stays open.
		assertEquals("请输入评论内容", toast());
		type(empty, R.id.et_comment, "第一条");
		click(empty, R.id.ll_sure);
		await(empty::isFinishing);
		back(c, request, empty);
		View row = row(lv, indexOf(lv, design));
		// After the return, the row shows a comment count of 1 and the new comment as its first
		// item.
		assertEquals("1", text(row, R.id.tv_attention));
		assertEquals("第一条", text(((android.view.ViewGroup) row.findViewById(R.id.ll_commentitem)).getChildAt(0), R.id.tv_data));
		Robolectric.buildActivity(HomeActivity.class).create().start().get() // rebuilt while the comment screen was open: the result comes before it shows
				.onActivityResult(1, Activity.RESULT_OK, shadowOf(empty).getResultIntent());

		row.findViewById(R.id.ll_attention).performClick();
		// The full comment list is opened with the intent the row click started.
		ActivityController<TotalCommentActivity> all = open(TotalCommentActivity.class, started(TotalCommentActivity.class));
		ListView comments = all.get().findViewById(R.id.lv_my);
		await(() -> rows(comments) == 1);
		assertEquals("1", text(all.get(), R.id.tv_total));
		for (String content : new String[]{"第二条", "第三条"}) {
			click(all.get(), R.id.iv_comment);
			Intent again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// Each comment is written in a new comment screen and returned through back, so the
			// total and the list refresh on every return.
			back(all, again, write(content));
		}
		assertEquals("3", text(all.get(), R.id.tv_total));
		await(() -> rows(comments) == 3);
		// The newest comment is listed first.
		assertEquals("第三条", text(row(comments, 0), R.id.tv_huayu));
		all.get().onSuccess(reply(27, 1)); // a first page with no list object: the list view shows no rows
		assertEquals(0, comments.getCount());
	}

	@Test
	public void authorPageFollowsAndUnfollowsAndOpensTheirLists() {
		UserObj me = login();
		UserObj designer = register(newMobile(), "secret1", "作者");
		UserObj friend = register(newMobile(), "secret1", "朋友");
		// The designer follows the friend, so the author's follows list has exactly one entry.
		follow(designer, friend);
		String design = newDescription();
		// A comment on the work makes its row show the comment block checked below.
		post("/m/comments/addComments", "consumerId", friend.gettId(), "productId", publish(designer, design).gettId(), "content", "好看");
		HomeActivity home = start(HomeActivity.class);
		ListView lv = list(shown(home), R.id.lv_zuopin);
		await(() -> indexOf(lv, design) >= 0);
		row(lv, indexOf(lv, design)).findViewById(R.id.iv_tuxiang).performClick();
		AuthorDetailActivity author = next(AuthorDetailActivity.class);
		ListView works = author.findViewById(R.id.lv_zuopin);
		View head = row(works, -1);
		await(() -> rows(works) == 1 && "作者".equals(text(head, R.id.tv_name)));
		// Adapter position 1 because the author head occupies position 0.
		ProductVo work = (ProductVo) works.getAdapter().getItem(1);
		assertEquals(design, work.getDescription());
		View shown = row(works, 0);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_commentitem).getVisibility());
		work.setSaleAmount(null); // bound again, as when recycled, for a work on sale without its price
		works.getAdapter().getView(1, shown, works);
		assertEquals("", text(shown, R.id.genneral_price));
		// The head shows one follow (the friend) and no fans before the follow tap.
		assertEquals("1", text(head, R.id.tv_attention));
		assertEquals("0", text(head, R.id.tv_fans));

		head.findViewById(R.id.iv_attention).performClick();
		await(() -> "关注成功！".equals(toast()));
		String profile = post("/m/consumer/findUserBytId", "tId", designer.gettId(), "currentUserId", me.gettId());
		// The server must record both the new fan count and that the current user follows the
		// author.
		assertTrue(profile, profile.contains("\"fansCount\":\"1\"") && profile.contains("\"isAttention\":\"1\""));

		head.findViewById(R.id.ll_she).performClick();
		MyAttentionActivity fans = next(MyAttentionActivity.class);
		ListView fansList = fans.findViewById(R.id.lv_my);
		await(() -> rows(fansList) == 1);
		// The author's fans list holds exactly the current user.
		assertEquals(me.gettId(), ((FriendsVo) fansList.getAdapter().getItem(0)).getConsumerId());
		head.findViewById(R.id.ll_my).performClick();
		SheAttentionActivity follows = next(SheAttentionActivity.class);
		ListView followsList = follows.findViewById(R.id.lv_my);
		await(() -> rows(followsList) == 1);
		assertEquals("朋友", text(row(followsList, 0), R.id.tv_name));

		// A second tap on the same button unfollows, and the fan count returns to 0.
		head.findViewById(R.id.iv_attention).performClick();
		await(() -> "取消关注成功！".equals(toast()));
		assertTrue(post("/m/consumer/findUserBytId", "tId", designer.gettId()).contains("\"fansCount\":\"0\""));
	}

	@Test
	public void aLongDescriptionShowsSixLinesAndItsRowRecycledShowsAShortOneWhole() {
		UserObj designer = register(newMobile(), "secret1", "设计师");
		String whole = newDesign(designer);
		// The description spans seven lines, one more than the six the feed allows.
		String longOne = newDescription() + "\n二\n三\n四\n五\n六\n七";
		publish(designer, longOne);
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.ll_bottom4);
		ListView lv = list(shown(home), R.id.lv_zuopin);
		await(() -> indexOf(lv, longOne) == 0 && indexOf(lv, whole) == 1);
		// Gives the list time to lay out its rows before the line limit is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the feed out and measures the descriptions
		View shown = lv.getChildAt(lv.getHeaderViewsCount());
		TextView description = shown.findViewById(R.id.tv_abstract);
		assertEquals(6, description.getMaxLines());
		// Binding the short description into the same row view must lift the six-line limit.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, shown, lv);
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
	}

	@Test
	public void followListsAndCommentsReloadFromTheFirstPage() {
		requestsInOrder(); // each screen asks for page 0 twice as it opens: both replies come before the pull-up
		UserObj designer = login();
		UserObj me = register(newMobile(), "secret1", "读者");
		String productId = publish(designer, newDescription()).gettId();
		// Eleven fans, each following and followed by the designer, and eleven comments give every
		// list one entry more than a page of ten.
		for (int i = 0; i < 11; i++) {
			UserObj fan = register(newMobile(), "secret1", "粉丝" + i);
			follow(fan, designer);
			follow(designer, fan);
			post("/m/comments/addComments", "consumerId", me.gettId(), "productId", productId, "content", "评论" + i);
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("consumerId", designer.gettId());
		data.put("productId", productId);
		// The extras each list screen reads from "data": the user, the product and its comment
		// count.
		data.put("CommentsCount", "11");
		for (Class<? extends Activity> cls : new Class[]{MyAttentionActivity.class, SheAttentionActivity.class, TotalCommentActivity.class,
				AttentionActivity.class, FansActivity.class}) {
			ActivityController<? extends Activity> c = open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", data));
			ListView lv = c.get().findViewById(R.id.lv_my);
			await(() -> rows(lv) == 10);
			footer(c.get());
			await(() -> rows(lv) == 11);
			c.pause().resume();
			// Pause and resume reload from page one; once the eleven rows are replaced, the set
			// below checks that no item appears twice.
			await(() -> rows(lv) != 11);
			HashSet<String> seen = new HashSet<String>();
			for (int i = 0; i < rows(lv); i++) {
				// Each item's Gson JSON serves as its identity, so a duplicate row fails the add.
				assertTrue(cls.getSimpleName(), seen.add(new Gson().toJson(lv.getAdapter().getItem(i))));
			}
			if (cls == AttentionActivity.class || cls == FansActivity.class) { // my own lists: page two fails once,
				failedFooter(c.get(), cls == AttentionActivity.class ? "/m/friends/findUserAttentionList" : "/m/friends/findUserFansList");
				footer(c.get()); // is asked for again; unfollow the one pulled in on it (粉丝0), then the newest fan (粉丝10), still followed
				await(() -> rows(lv) == 11);
				row(lv, cls == AttentionActivity.class ? 10 : 0).findViewById(R.id.iv_attention).performClick();
				Dialog ask = ShadowDialog.getLatestDialog();
				// Unfollowing first asks for confirmation, and the row goes only after it is
				// confirmed.
				assertEquals("确定取消关注！", text(ask.getWindow().getDecorView(), R.id.tv_msg));
				ask.findViewById(R.id.iv_sure).performClick();
				await(() -> rows(lv) == 10);
			}
		}
	}

	@Test
	public void circleListOpensACircleAndJoinsMyRecommendedWork() {
		UserObj me = login();
		String design = newDescription();
		// The design is in the user's cart, so the circle's cart icon lights up on return.
		addToCart(me, publish(me, design), "M", "普通", 1);
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.ll_bottom2);
		ListView circles = list(shown(home), R.id.lv_my);
		await(() -> rows(circles) == 4);
		// The fourth circle in the list, whose title is checked below.
		row(circles, 3).findViewById(R.id.iv_circle).performClick();
		ActivityController<CircleInformationActivity> c = open(CircleInformationActivity.class, started(CircleInformationActivity.class));
		CircleInformationActivity circle = c.get();
		await(() -> "运动健身".equals(text(circle, R.id.tv_title)));
		ListView inCircle = circle.findViewById(R.id.lv_zuopin);
		// Before joining, the user's design is not in the circle.
		assertEquals(-1, indexOf(inCircle, design));
		footer(circle);

		click(circle, R.id.iv_collect);
		MycreateActivity join = next(MycreateActivity.class);
		assertEquals("加入圈子", text(join, R.id.tv_jion));
		ListView works = join.findViewById(R.id.lv_zuopin);
		await(() -> indexOf(works, design) >= 0);
		click(join, R.id.ll_delete);
		// Submitting with no work chosen shows a prompt, and the screen stays open.
		assertEquals("请选择作品", toast());
		row(works, indexOf(works, design)).findViewById(R.id.ck_check).performClick();
		click(join, R.id.ll_delete);
		await(join::isFinishing);
		assertEquals("成功!等待审核", toast());

		View cart = circle.findViewById(R.id.iv_share);
		cart.setSelected(false); // lit again only by the cart reply on return
		c.pause().resume();
		await(cart::isSelected);
		circle.onSuccess(reply(33, 1)); // a cart reply with no list unlights it
		assertFalse(cart.isSelected());
		// A header refresh after the join must list the design in the circle.
		circle.onHeaderRefresh(null);
		await(() -> indexOf(inCircle, design) >= 0);
	}

	@Test
	public void tappedPushOpensTheCircleOrMyWorks() {
		UserObj me = login();
		String design = newDesign(me);
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// A push carrying only circleTypeId opens that circle; with a consumerId as well, it opens
		// that user's works instead.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"circleTypeId\":\"2\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		CircleInformationActivity circle = next(CircleInformationActivity.class);
		await(() -> "文艺插画".equals(text(circle, R.id.tv_title)));

		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"consumerId\":\"" + me.gettId() + "\",\"circleTypeId\":\"2\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		MycreateActivity works = next(MycreateActivity.class);
		await(() -> indexOf((ListView) works.findViewById(R.id.lv_zuopin), design) == 0);
		// The works screen opened from a push offers deletion, as for the user's own works.
		assertEquals("删除", text(works, R.id.tv_right));
	}
}
