/*
 * Drives the my-works screen and its picture editor against the test server. myWorks() opens the
 * list the way the profile tab does, with a "styl" map in the "data" extra, and waits until it
 * shows the expected number of rows. mine() reads the user's own works back from the server, and
 * the assertions compare those with the list. The class runs in native graphics mode, so text
 * layout and bitmaps have real sizes.
 */
package com.zenmelia.lonsdle.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.creation.LookPicActivity;
import com.zenmelia.lonsdle.ui.creation.pic.Bimp;
import com.zenmelia.lonsdle.ui.creation.pic.PhotoActivity;
import com.zenmelia.lonsdle.ui.home.CommentActivity;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * Native mode is needed where the test measures how many lines the summary takes and checks that
 * downloaded pictures are non-empty files.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksJobsTest extends AppTestBase {

	/** My works as the profile tab opens it, with its first page loaded. */
	private static MycreateActivity myWorks(int count) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("styl", "2");
		MycreateActivity m = start(MycreateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MycreateActivity.class).putExtra("data", map));
		ListView list = m.findViewById(R.id.lv_zuopin);
		// The first page loads asynchronously; await polls until the row count equals the number
		// of works the caller published.
		await(() -> list.getAdapter().getCount() == count);
		return m;
	}

	private static ArrayList<ProductVo> mine(UserObj me) {
		// Setting both currentTId and otherTId to the user asks for the user's own works as that
		// user sees them, starting from page "0".
		return products("nextPage", "0", "currentTId", me.gettId(), "otherTId", me.gettId());
	}

	private static void choose(int id) {
		// Clicks a view inside the most recent dialog, which here is the chooser for where a
		// picture comes from.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void likeCommentAndBuyMyWork() {
		UserObj me = login();
		ProductVo work = publish(me, "作品一");
		MycreateActivity m = myWorks(1);
		ListView works = m.findViewById(R.id.lv_zuopin);
		row(works, 0).findViewById(R.id.ck_xin).performClick();
		// The like is sent asynchronously, so the test polls the server until it reports ispoint
		// "1" before it checks the count.
		await(() -> "1".equals(mine(me).get(0).getIspoint()));
		assertEquals("1", mine(me).get(0).getPointCount());

		row(works, 0).findViewById(R.id.ll_comment).performClick();
		// Both the comment view and the buy view pass the work's id as "productId" inside a
		// HashMap "data" extra.
		assertEquals(work.gettId(), ((HashMap<?, ?>) started(CommentActivity.class).getSerializableExtra("data")).get("productId"));
		row(works, 0).findViewById(R.id.tv_buy).performClick();
		assertEquals(work.gettId(), ((HashMap<?, ?>) started(WriteOrderActivity.class).getSerializableExtra("data")).get("productId"));
	}

	@Test
	public void aLongSummaryShowsSixLinesWithFullTextAndTheCommentsUnderIt() {
		UserObj me = login();
		// The summary has eight lines, more than the six the row shows, so it is clamped to six
		// lines and the full-text toggle is shown.
		ProductVo work = publish(me, "一\n二\n三\n四\n五\n六\n七\n八");
		post("/m/comments/addComments", "consumerId", me.gettId(), "productId", work.gettId(), "content", "好看");
		ListView works = myWorks(1).findViewById(R.id.lv_zuopin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the list out and measures the summary
		// getChildAt reads the row that was actually laid out, because maxLines and the toggle are
		// set only after measuring.
		View shown = works.getChildAt(0);
		assertEquals(6, ((TextView) shown.findViewById(R.id.tv_abstract)).getMaxLines());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_all).getVisibility());
		assertEquals("全文", text(shown, R.id.tv_all));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_commentitem).getVisibility());
	}

	@Test
	public void deleteSeveralWorksOrLeaveDeleteMode() {
		UserObj me = login();
		publish(me, "一");
		publish(me, "二");
		publish(me, "三");
		MycreateActivity m = myWorks(3);
		View right = m.findViewById(R.id.tv_right);
		click(m, R.id.tv_right);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_delete).getVisibility());
		// Deleting with nothing checked shows a toast and stays in delete mode, so the header
		// button is still visible and a second click leaves the mode.
		click(m, R.id.ll_delete);
		assertEquals("对不起，您当前没有选择作品", toast());
		assertEquals(View.VISIBLE, right.getVisibility());
		click(m, R.id.tv_right);
		assertEquals(View.GONE, m.findViewById(R.id.ll_delete).getVisibility());

		click(m, R.id.tv_right);
		ListView list = m.findViewById(R.id.lv_zuopin);
		((CheckBox) row(list, 0).findViewById(R.id.ck_check)).setChecked(true);
		((CheckBox) row(list, 2).findViewById(R.id.ck_check)).setChecked(true);
		click(m, R.id.ll_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("二", mine(me).get(0).getDescription());
		assertEquals(1, mine(me).size());
	}

	@Test
	public void editAPublishedWorksPictures() throws Exception {
		UserObj me = login();
		publish(me, "旧的说明");
		MycreateActivity m = myWorks(1);
		ListView works = m.findViewById(R.id.lv_zuopin);
		row(works, 0).findViewById(R.id.tv_edit).performClick();
		Intent request = started(EditActivity.class);
		// The request's list is copied and a missing path is appended; that start must report the
		// download failure while still showing the working picture.
		ArrayList<String> pictures = new ArrayList<String>(request.getStringArrayListExtra("picList"));
		pictures.add("upload/product/gone.png"); // one picture the server no longer has
		GridView failed = start(EditActivity.class, new Intent(request).putStringArrayListExtra("picList", pictures)).findViewById(R.id.gv_pic);
		await(() -> failed.getAdapter().getCount() == 2); // the front and the add cell
		assertEquals("图片下载失败", toast());
		EditActivity e = start(EditActivity.class, request);
		GridView grid = e.findViewById(R.id.gv_pic);
		await(() -> grid.getAdapter().getCount() == 2);
		// The picture at position 0 is a local file that has been downloaded and is non-empty.
		assertTrue(new File((String) grid.getAdapter().getItem(0)).length() > 0);

		// Position 1 is the add cell. The album is not run, so the test fills Bimp.selectedPaths
		// and returns RESULT_OK itself: 1 existing picture plus 2 picks plus the add cell gives 4.
		grid.performItemClick(null, 1, 1);
		choose(R.id.ll_perfectinfo_dialog_selectfromphotograph);
		Intent album = started(PhotoActivity.class);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		Bimp.selectedPaths.add(picture(new File(dir, "a.png"), 300, 300).getPath()); // the album adds its picks
		Bimp.selectedPaths.add(picture(new File(dir, "b.png"), 300, 300).getPath());
		shadowOf(e).receiveResult(album, Activity.RESULT_OK, new Intent());
		assertEquals(4, grid.getAdapter().getCount());

		// Position 1 now holds the first pick; deleting it in the viewer and returning its result
		// leaves 2 pictures plus the add cell, which is 3.
		grid.performItemClick(null, 1, 1);
		Intent look = started(LookPicActivity.class);
		LookPicActivity l = start(LookPicActivity.class, parceled(look));
		click(l, R.id.iv_delete);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
		click(l, R.id.ll_picleft);
		shadowOf(e).receiveResult(look, Activity.RESULT_OK, parceled(shadowOf(l).getResultIntent()));
		assertEquals(3, grid.getAdapter().getCount());

		type(e, R.id.et_saysamething, "新的说明");
		cancelUpload(e);
		click(e, R.id.tv_sumbit);
		await(e::isFinishing);
		// The editor's result is handed to the list, which reloads. Of the two pictures left, the
		// server's otherIconList holds one.
		shadowOf(m).receiveResult(request, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		ProductVo work = mine(me).get(0);
		assertEquals("新的说明", work.getDescription());
		assertEquals(1, work.getOtherIconList().size());
		await(() -> ((ProductVo) works.getAdapter().getItem(0)).getDescription().equals("新的说明"));
	}
}
