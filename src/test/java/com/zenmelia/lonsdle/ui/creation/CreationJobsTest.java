/*
 * Runs the design area end to end under Robolectric: each test logs in, opens CreationActivity
 * with a sex and a style chosen, feeds it a picture, and follows the started intents into
 * UnderwayActivity, PublishActivity and ReleaseSuccessActivity. Pictures come either from a file
 * the test writes at the camera intent's output Uri, or from a gallery pick answered through
 * MediaStoreStub. Before each test, storageMounted registers that stub under the media store
 * authority, and its query answers with whatever file pick last set. The helpers read private
 * fields by reflection, find views in the dialogs shown so far, build multi-pointer touches and
 * move sliders, so the assertions check the state the screens themselves hold. Helpers such as
 * login, start, click, await, settle, picture and products are inherited from AppTestBase.
 */
package com.zenmelia.lonsdle.ui.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.ProductVo;
import com.zenmelia.lonsdle.obj.StyleObj;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.ui.creation.pic.Bimp;
import com.zenmelia.lonsdle.ui.creation.pic.PhotoActivity;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageItem;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageView;
import com.zenmelia.lonsdle.ui.home.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/** Jobs 1-4 of the design area: start a design, edit it, publish it, and what follows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationJobsTest extends AppTestBase {

	/** The system's media store: scans the camera's file as it is, and gives a gallery pick's file path. */
	private static class MediaStoreStub extends ContentProvider {
		/**
		 * The file whose absolute path query returns. pick sets it before delivering a result, and
		 * it must be set before any query arrives, because query reads it without a check.
		 */
		File picked;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every method name gets the same answer: the argument is taken as a file path and
		 * returned as a file Uri under EXTRA_STREAM. A scan request therefore gets back the very
		 * file it named.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// A one-column, one-row cursor that ignores the Uri, projection and selection. A
			// screen resolving the gallery's content Uri reads the picked file's path from the
			// DATA column.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked.getAbsolutePath() });
			return c;
		}

		/**
		 * The remaining operations change nothing: getType and insert give null, and delete and
		 * update report zero rows.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * One provider per test instance. It is attached and registered in storageMounted, and pick
	 * changes its picked file between requests.
	 */
	private final MediaStoreStub media = new MediaStoreStub();

	/** The phone's storage and media store are there, as the picture paths need them. */
	@Before
	public void storageMounted() {
		// Reports external storage as mounted, so code that checks the storage state goes on to
		// use the picture paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// attachInfo gives the provider the application context and the media authority and runs
		// onCreate. Registering it then routes content resolver calls for MediaStore.AUTHORITY,
		// including pick's Uri, to this instance.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** A private field of a screen, read as the screen itself sees it. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class. A field that is missing or
			// declared in a superclass surfaces as a RuntimeException wrapping
			// NoSuchFieldException. The unchecked cast to T takes effect at the caller's
			// assignment, so a wrong type fails there.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static File files() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** The next screen asked for, an implicit one (camera, gallery) included. */
	private static Intent nextIntent() {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the queue
		// and give null once it is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void awaitNext() {
		// peekNextStartedActivity leaves the intent queued, so a later next, started or nextIntent
		// call still takes it.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** The gallery's answer to the latest request, delivered to the screen that asked. */
	private void pick(Activity a, File f) {
		// This must be set before the result is delivered, because the screen resolves the
		// returned content Uri through query while handling the result.
		media.picked = f;
		// nextIntent takes the request the screen started, so receiveResult matches the answer to
		// that request's code. The data Uri only has to reach the media authority, since query
		// ignores its path.
		shadowOf(a).receiveResult(nextIntent(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/** A view of a dialog shown so far (the latest first). */
	private static View shown(int id) {
		// Searches from the newest dialog down. When several shown dialogs hold the same id, as
		// after repeated addPicture calls, the latest one's view is returned. If none has it, the
		// lookup fails as an assertion.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no dialog with that view was shown");
	}

	private static void idle(long ms) {
		// Advances the main looper's clock and runs the tasks due by then. Tests pass the delay
		// their checks need, for example 500 ms before the size hint is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The creation screen as the home screen's create tab opens it, with the chosen shirt loaded. */
	private static CreationActivity creation(int sexId, int styleId, String style) {
		// The sex tab must be clicked before the style. The wait ends only once the activity's
		// styleObj carries the requested name, so callers get a screen whose style has loaded.
		CreationActivity c = start(CreationActivity.class);
		click(c, sexId);
		click(c, styleId);
		await(() -> field(c, "styleObj") != null && style.equals(((StyleObj) field(c, "styleObj")).getName()));
		return c;
	}

	@SuppressWarnings("unchecked")
	private static StyleObj startedStyle(Intent editor) {
		// The editor's intent holds a HashMap under "data" with the StyleObj at "styleObj". An
		// extra of any other type fails the cast.
		return (StyleObj) ((HashMap<String, Object>) editor.getSerializableExtra("data")).get("styleObj");
	}

	/** The editor opened on a gallery picture, as a design starts. */
	private UnderwayActivity editor() throws Exception {
		// Always the same men's style and a 600×600 picture. awaitNext is needed because the
		// editor starts only after the gallery result has been handled.
		CreationActivity c = creation(R.id.ll_man, R.id.ll_man_d, "短T宽松版");
		click(c, R.id.ll_pictrues);
		pick(c, picture(new File(files(), "first.png"), 600, 600));
		awaitNext();
		return next(UnderwayActivity.class);
	}

	/** A picture added in the editor from the gallery. */
	private void addPicture(UnderwayActivity u, String name) throws Exception {
		// Opens the picture source dialog. shown then taps its select-from-photograph row, and
		// pick answers the gallery request that row started.
		click(u, R.id.ll_selectpic);
		shown(R.id.ll_perfectinfo_dialog_selectfromphotograph).performClick();
		pick(u, picture(new File(files(), name), 600, 600));
	}

	/** A touch on a view: pointer coordinates x0, y0, x1, y1, ... */
	private static void touch(View v, int action, float... xy) {
		// Pairs of values become n pointers whose ids are their indexes, and an odd trailing value
		// is ignored. For example, (50, 110, 130, 110) gives pointer 0 at (50,110) and pointer 1
		// at (130,110). For pointer down or up, the caller puts the pointer index into the action
		// with ACTION_POINTER_INDEX_SHIFT.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Times, meta state, buttons, device, edge flags, source and flags are zero and the
		// precisions are 1. Only the action and the pointer positions vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float value(TouchImageItem item, int index) {
		// getValues fills the nine entries in row-major order, and index is one of Matrix's
		// constants such as MTRANS_X or MSCALE_X.
		float[] v = new float[9];
		item.matrix.getValues(v);
		return v[index];
	}

	/** A slider moved by the user. */
	private static void drag(SeekBar bar, int progress) {
		// After setting the value, the screen's own listener is called with fromUser true and then
		// told the touch stopped, as at the end of a finger drag. A bar without a listener would
		// give null here.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Publish in the editor once both shirt pictures have come from the server. */
	private static PublishActivity publish(UnderwayActivity u) {
		// Waits until both shirt ImageViews hold a drawable, then taps tv_right and takes the
		// PublishActivity it starts.
		await(() -> ((ImageView) u.findViewById(R.id.iv_stylebg)).getDrawable() != null
				&& ((ImageView) u.findViewById(R.id.iv_stylebg2)).getDrawable() != null);
		click(u, R.id.tv_right);
		awaitNext();
		return next(PublishActivity.class);
	}

	private static ReleaseSuccessActivity release(PublishActivity p) {
		// Submits the publish form and takes the success screen it starts.
		click(p, R.id.tv_sumbit);
		awaitNext();
		return next(ReleaseSuccessActivity.class);
	}

	@Test
	public void startFromMaterialPicturesPageByPageOpensTheEditor() {
		login();
		CreationActivity c = creation(R.id.ll_women, R.id.ll_women_c, "长T修身版");
		click(c, R.id.ll_inpictrue);
		Intent request = started(InlayPicActivity.class);
		InlayPicActivity inlay = start(InlayPicActivity.class, request);
		GridView grid = inlay.findViewById(R.id.gv_list);
		// The first page fills 40 cells, and a footer refresh appends 5 more for 45.
		await(() -> grid.getAdapter().getCount() == 40);
		inlay.onFooterRefresh(inlay.findViewById(R.id.pulllist));
		await(() -> grid.getAdapter().getCount() == 45);
		inlay.onSuccess(reply(2, 1)); // a later page with no list: the rows stay
		assertEquals(45, grid.getAdapter().getCount());
		requestsInOrder(); // a download runs as its picture is tapped and ends when the looper runs
		// With requests run in order, the first tap's download dialog is cancelled. The second tap
		// then completes its download and the material screen finishes with a result.
		grid.performItemClick(null, 41, 41);
		ShadowDialog.getLatestDialog().cancel(); // back closes its dialog, and another picture is tapped
		grid.performItemClick(null, 42, 42);
		await(inlay::isFinishing);

		// Hands the material screen's result back under the request CreationActivity started. The
		// editor then opens with exactly one item on the front.
		shadowOf(c).receiveResult(request, Activity.RESULT_OK, shadowOf(inlay).getResultIntent());
		Intent editor = started(UnderwayActivity.class);
		// The sex picked with ll_women travels inside the StyleObj handed to the editor.
		assertEquals("女", startedStyle(editor).getSex());
		UnderwayActivity u = start(UnderwayActivity.class, editor);
		assertEquals(1, ((TouchImageView) field(u, "imgMain")).itemlist.size());
	}

	@Test
	public void cameraAndGalleryPicturesOpenTheEditorAndASmallOneShowsTheHint() throws Exception {
		login();
		CreationActivity c = creation(R.id.ll_man, R.id.ll_man_c, "长T宽松版");
		click(c, R.id.ll_camera);
		Intent camera = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 640×480 picture where the camera would, then answers OK with no data, so the
		// screen reads its own output file.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		UnderwayActivity u = next(UnderwayActivity.class);
		// After half a second the size hint dialog is up. 480 is below 500 in height, so the hint
		// names the 500×500 size.
		idle(500);
		assertTrue(((TextView) shown(R.id.tv_hint)).getText().toString().contains("500×500"));
		u.finish();

		click(c, R.id.ll_pictrues);
		// The gallery path with an 800×800 file starts the editor with the same style name.
		pick(c, picture(new File(files(), "big.jpg"), 800, 800));
		awaitNext();
		assertEquals("长T宽松版", startedStyle(started(UnderwayActivity.class)).getName());

		// A fresh screen built through a controller, so it can be recreated while the camera
		// request is outstanding.
		ActivityController<CreationActivity> again = Robolectric.buildActivity(CreationActivity.class).setup();
		click(again.get(), R.id.ll_camera);
		camera = nextIntent();
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		again.recreate(); // the system made the screen anew while the camera was open
		// Clears earlier toasts, so the null check covers only this result's handling.
		ShadowToast.reset();
		// The result is delivered by request code, because the recreated instance did not itself
		// start the camera.
		shadowOf(again.get()).callOnActivityResult(CreationActivity.CAMERA_WITH_DATA, Activity.RESULT_OK, null);
		assertNull(toast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast's data is the camera output Uri, so the recreated screen still knew
		// where the picture was written.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), sent.get(sent.size() - 1).getData());
	}

	@Test
	public void aGalleryFileThatIsNoPictureIsRefusedWithAMessage() throws Exception {
		login();
		File bad = new File(files(), "bad.png");
		// Text bytes under a .png name, which cannot decode as a picture.
		Files.write(bad.toPath(), "no picture".getBytes());
		CreationActivity c = creation(R.id.ll_man, R.id.ll_man_d, "短T宽松版");
		click(c, R.id.ll_pictrues);
		pick(c, bad);
		await(() -> "选择图片文件出错".equals(toast()));

		ShadowToast.reset();
		// The same file chosen from the editor's picture dialog yields the same message.
		UnderwayActivity u = editor();
		click(u, R.id.ll_selectpic);
		shown(R.id.ll_perfectinfo_dialog_selectfromphotograph).performClick();
		pick(u, bad);
		await(() -> "选择图片文件出错".equals(toast()));
	}

	@Test
	public void editPicturesAndTextOnBothSidesOfTheShirt() throws Exception {
		login();
		UnderwayActivity u = editor();
		TouchImageView front = field(u, "imgMain");
		// Lets the dialog the editor posts after opening appear, and shown asserts it holds
		// iv_image.
		idle(600);
		shown(R.id.iv_image);
		addPicture(u, "second.png");
		await(() -> front.itemlist.size() == 2);

		click(u, R.id.ll_editfont);
		Intent fontRequest = started(EditFontActivity.class);
		EditFontActivity f = start(EditFontActivity.class, fontRequest);
		LinearLayout fonts = f.findViewById(R.id.ll_textfont);
		await(() -> fonts.getChildCount() == 1);
		View font = fonts.getChildAt(0).findViewById(R.id.iv_img);
		requestsInOrder(); // a download runs as its font is tapped and ends when the looper runs
		File ttf = new File(OtherFinals.DIR_TTF);
		// Clears any font folder left by earlier runs, so the plain file created next takes its
		// place.
		deleteTree(ttf);
		assertTrue(ttf.createNewFile()); // the fonts folder can't be made: the download fails
		font.performClick();
		settle();
		// A failed download closes its progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the blocking file gone, the folder can be made and the next download succeeds.
		assertTrue(ttf.delete());
		font.performClick();
		ShadowDialog.getLatestDialog().cancel(); // back closes its dialog, and the font is tapped again
		font.performClick();
		await(() -> field(f, "typeFaceName") != null);
		// typeFaceName is set once the download ends, and the font file under DIR_TTF is not
		// empty.
		assertTrue(new File(OtherFinals.DIR_TTF + field(f, "typeFaceName")).length() > 0);
		type(f, R.id.et_font, "小T定制");
		click(f, R.id.tv_right);
		idle(500);
		await(f::isFinishing);
		// Returning the font screen's result adds a text item, the third, which becomes the
		// selected one.
		shadowOf(u).receiveResult(fontRequest, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		assertEquals(3, front.itemlist.size());

		TouchImageItem text = front.getSelectPic();
		// Saved before the gestures, so each check compares with the earlier value.
		float x = value(text, Matrix.MTRANS_X), scale = value(text, Matrix.MSCALE_X);
		// A one-finger drag from (70,90) to (90,110) shifts the item 20 in x.
		touch(front, MotionEvent.ACTION_DOWN, 70, 90);
		touch(front, MotionEvent.ACTION_MOVE, 90, 110);
		touch(front, MotionEvent.ACTION_UP, 90, 110);
		assertEquals(x + 20, value(text, Matrix.MTRANS_X), 0.01);
		// Two fingers 40 apart (70 and 110) spread to 80 apart (50 and 130), so the x scale
		// doubles.
		touch(front, MotionEvent.ACTION_DOWN, 70, 110);
		touch(front, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 110, 110, 110);
		touch(front, MotionEvent.ACTION_MOVE, 50, 110, 130, 110);
		touch(front, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 110, 130, 110);
		touch(front, MotionEvent.ACTION_UP, 50, 110);
		assertEquals(2 * scale, value(text, Matrix.MSCALE_X), 0.01);
		click(u, R.id.ll_publish);
		click(u, R.id.iv_rotatepic);
		// After the rotate button, the x skew's size equals the old x scale, as a quarter turn
		// moves scale s into the skew entries (cos 90° = 0, sin 90° = 1).
		assertEquals(2 * scale, Math.abs(value(text, Matrix.MSKEW_X)), 0.01);

		click(u, R.id.ll_filterbtn);
		click(u, R.id.ll_filter1);
		idle(1000);
		assertEquals(1, text.getFilter());
		SeekBar bright = u.findViewById(R.id.sk_brightnessseekBar);
		// Brightness goes to 200. The undo at iv_repeal restores 127 on both the item and the
		// slider while filter 1 stays, so undo reverted only the brightness step.
		drag(bright, 200);
		assertEquals(200, text.getBrightness());
		click(u, R.id.ll_publish);
		click(u, R.id.iv_repeal);
		assertEquals(127, text.getBrightness());
		assertEquals(127, bright.getProgress());
		assertEquals(1, text.getFilter());

		click(u, R.id.iv_movedown);
		// Moving the top of three items down gives it z index 2.
		assertEquals(2, text.getZ_Index());
		click(u, R.id.iv_delete);
		// Confirming the delete and idling runs the posted removal, leaving two items.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(2, front.itemlist.size());

		// Flipping to the back shows rl_yifu2 after 200 ms, and pictures added then go to
		// imgMain2.
		click(u, R.id.ll_zhengfan);
		idle(200);
		assertEquals(View.VISIBLE, u.findViewById(R.id.rl_yifu2).getVisibility());
		addPicture(u, "back.png");
		await(() -> ((TouchImageView) field(u, "imgMain2")).itemlist.size() == 1);

		click(u, R.id.iv_black_dot);
		// The colour change reaches styleObj asynchronously, hence the wait.
		await(() -> "黑".equals(((StyleObj) field(u, "styleObj")).getColor()));
		assertTrue(u.findViewById(R.id.iv_black_dot).isSelected());
	}

	@Test
	public void colourSettingsOfOnePictureDoNotPassToTheNext() throws Exception {
		login();
		UnderwayActivity u = editor();
		TouchImageView front = field(u, "imgMain");
		// Brightness 227 is set while only the first picture exists.
		drag((SeekBar) u.findViewById(R.id.sk_brightnessseekBar), 227);
		addPicture(u, "second.png");
		await(() -> front.itemlist.size() == 2);
		drag((SeekBar) u.findViewById(R.id.sk_contrastseekBar), 127);
		// Entry 4 holds the brightness offset: 227 minus the midpoint 127 gives 100 on the first
		// item. The second item reads 0, as contrast alone moved no offset.
		assertEquals(0, front.getSelectPic().getmAllMatrix().getArray()[4], 0.01);
		assertEquals(100, front.itemlist.get(0).getmAllMatrix().getArray()[4], 0.01);
	}

	@Test
	public void undoKeepsTheLast20Steps() throws Exception {
		login();
		UnderwayActivity u = editor();
		TouchImageView front = field(u, "imgMain");
		click(u, R.id.ll_publish);
		for (int i = 0; i < 25; i++) {
			click(u, R.id.iv_rotatepic);
		}
		// Twenty-five rotations keep only 20 undo steps.
		assertEquals(20, front.backList.size());
		for (int i = 0; i < 21; i++) {
			click(u, R.id.iv_repeal);
		}
		// The 21st undo finds the stack empty and shows the limit message, and the single picture
		// stays.
		assertEquals("最多可撤销20步", toast());
		assertEquals(1, front.itemlist.size());
	}

	@Test
	public void publishingRendersTheFrontAsTheItemsAloneOnTheSideSizedPicture() throws Exception {
		login();
		UnderwayActivity u = editor();
		TouchImageView front = field(u, "imgMain");
		publish(u);
		ArrayList<String> small = field(u, "picPaths");
		// One front rendering, sized exactly like the front view. Its corner is transparent where
		// no item covers it, and its centre is the picture's black.
		assertEquals(1, small.size());
		Bitmap side = BitmapFactory.decodeFile(small.get(0));
		assertEquals(front.getWidth(), side.getWidth());
		assertEquals(front.getHeight(), side.getHeight());
		assertEquals(0, Color.alpha(side.getPixel(0, 0)));
		assertEquals(Color.BLACK, side.getPixel(side.getWidth() / 2, side.getHeight() / 2));
		// The large rendering is 500 high, and the white background version is white at its
		// corner.
		assertEquals(500, BitmapFactory.decodeFile(((ArrayList<String>) field(u, "picBigPaths")).get(0)).getHeight());
		assertEquals(Color.WHITE, BitmapFactory.decodeFile(((ArrayList<String>) field(u, "writeBgPath")).get(0)).getPixel(0, 0));
	}

	@Test
	public void publishTwoSidesWithMorePicturesThenItShowsInTheCommunityAndMyWorks() throws Exception {
		UserObj me = login();
		UnderwayActivity u = editor();
		click(u, R.id.ll_zhengfan);
		idle(200);
		addPicture(u, "back.png");
		await(() -> ((TouchImageView) field(u, "imgMain2")).itemlist.size() == 1);
		PublishActivity p = publish(u);
		type(p, R.id.et_saysamething, "第一件作品");
		type(p, R.id.et_money, "12");
		click(p, R.id.iv_buy);
		click(p, R.id.iv_recommend);
		GridView grid = p.findViewById(R.id.gv_pic);
		// The publish grid starts with three cells.
		assertEquals(3, grid.getAdapter().getCount());

		// The cell at 2 opens the source dialog. The camera answer adds one picture, and the
		// album, read from Bimp.selectedPaths, adds another for five cells.
		grid.performItemClick(null, 2, 2);
		shown(R.id.ll_perfectinfo_dialog_takefhoto).performClick();
		Intent camera = nextIntent();
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600, 600);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		grid.performItemClick(null, 3, 3);
		shown(R.id.ll_perfectinfo_dialog_selectfromphotograph).performClick();
		Intent album = started(PhotoActivity.class);
		Bimp.selectedPaths.add(picture(new File(files(), "album.png"), 400, 300).getPath()); // the album adds its picks
		shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent());
		assertEquals(5, grid.getAdapter().getCount());

		// The viewer opens on the third of four pictures. One is deleted through the popup, and
		// returning from the viewer leaves four cells.
		grid.performItemClick(null, 2, 2);
		Intent look = started(LookPicActivity.class);
		LookPicActivity l = start(LookPicActivity.class, parceled(look));
		assertEquals("3/4", ((TextView) l.findViewById(R.id.tv_title)).getText().toString());
		click(l, R.id.iv_delete);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
		click(l, R.id.ll_picleft);
		shadowOf(p).receiveResult(look, Activity.RESULT_OK, parceled(shadowOf(l).getResultIntent()));
		assertEquals(4, grid.getAdapter().getCount());

		release(p);
		// The designer's own first page shows the new work first, with its text and cost, both
		// back images, and one extra picture.
		ProductVo mine = products("nextPage", "0", "currentTId", me.gettId(), "otherTId", me.gettId()).get(0);
		assertEquals("第一件作品", mine.getDescription());
		assertEquals("12.00", mine.getDesignCost());
		assertTrue(!mine.getIconBack().isEmpty() && !mine.getIconBackTshirt().isEmpty());
		assertEquals(1, mine.getOtherIconList().size());
		// With recommend ticked, the work leads both the tRecommend 0 and 1 lists.
		assertEquals(mine.gettId(), products("nextPage", "0", "tRecommend", "0").get(0).gettId());
		assertEquals(mine.gettId(), products("nextPage", "0", "tRecommend", "1").get(0).gettId());
	}

	@Test
	public void afterPublishingShareBuyOrGoHomeToTheCommunity() throws Exception {
		UserObj me = login();
		PublishActivity p = publish(editor());
		type(p, R.id.et_saysamething, "不求推荐");
		click(p, R.id.iv_buy);
		// A lone dot fails the cost format check before anything is sent, and the upload popup
		// stays hidden.
		type(p, R.id.et_money, ".");
		click(p, R.id.tv_sumbit);
		await(() -> "设计费用格式不正确".equals(toast()));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		type(p, R.id.et_money, "");
		cancelUpload(p);
		ReleaseSuccessActivity r = release(p);
		ProductVo mine = products("nextPage", "0", "currentTId", me.gettId(), "otherTId", me.gettId()).get(0);
		// Without iv_recommend the work is stored as not recommended and is missing from the
		// recommended list.
		assertEquals("0", mine.getIsRecommend());
		assertTrue(products("nextPage", "0", "tRecommend", "1").stream().noneMatch(v -> v.gettId().equals(mine.gettId())));

		click(r, R.id.ll_wxhy);
		ShareEditActivity share = next(ShareEditActivity.class);
		assertTrue(((EditText) share.findViewById(R.id.et_content)).getText().toString().startsWith("不求推荐"));
		// Confirming the share shows the missing-client message and starts no screen.
		click(share, R.id.tv_confrim);
		assertEquals("未安装微信客户端，无法分享", toast());
		assertNull(nextIntent());

		click(r, R.id.tv_buynow);
		// Buy now passes the new product's id to the order screen, and going home sets
		// Changeflag.actionHome.
		assertEquals(mine.gettId(), ((HashMap<?, ?>) started(WriteOrderActivity.class).getSerializableExtra("data")).get("productId"));
		click(r, R.id.tv_backhome);
		started(HomeActivity.class);
		assertTrue(Changeflag.actionHome);
	}

	@Test
	public void aRefusedUploadClosesTheGeneratingDialogSoPublishingCanBeRetried() throws Exception {
		login();
		UnderwayActivity u = editor();
		File images = new File(OtherFinals.DIR_IMG);
		deleteTree(images);
		images.getParentFile().mkdirs();
		// A plain file where the pictures folder belongs stops the folder from being made.
		assertTrue(images.createNewFile()); // the pictures folder can't be made: nothing is rendered
		try {
			await(() -> ((ImageView) u.findViewById(R.id.iv_stylebg2)).getDrawable() != null);
			click(u, R.id.tv_right);
			await(() -> "请选择要上传的图片".equals(toast()));
			// The refused upload leaves no progress dialog. The finally block removes the file, so
			// the publish at 545 succeeds.
			assertNull(field(u, "proDialog"));
		} finally {
			images.delete();
		}
		publish(u);
	}

	private static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, which are then simply deleted.
		// Children go first, because a directory deletes only when empty. Failures are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
