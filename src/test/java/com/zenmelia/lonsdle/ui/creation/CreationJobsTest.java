package com.zenmelia.lonsdle.ui.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.StyleObj;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationJobsTest extends AppTestBase {

	/** The phone's storage and media store are there, as the picture paths need them. */
	@Before
	public void storageMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** A private field of a screen, read as the screen itself sees it. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A picture file of the given size, as a camera or the gallery would leave it. */
	private static File picture(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The system's media store: scans the camera's file as it is, and gives a gallery pick's file path. */
	private static class MediaStoreStub extends ContentProvider {
		File picked;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked.getAbsolutePath() });
			return c;
		}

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

	private final MediaStoreStub media = new MediaStoreStub();

	/** The gallery's answer for a picked file. */
	private Intent galleryResult(File f) {
		media.picked = f;
		return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
	}

	/** A view of a dialog shown so far (the latest first). */
	private static View shown(int id) {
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The creation screen as the home screen's create tab opens it, with the chosen shirt loaded. */
	private static CreationActivity creation(int sexId, int styleId, String style) {
		CreationActivity c = start(CreationActivity.class);
		click(c, sexId);
		click(c, styleId);
		await(() -> field(c, "styleObj") != null && style.equals(((StyleObj) field(c, "styleObj")).getName()));
		return c;
	}

	@SuppressWarnings("unchecked")
	private static StyleObj startedStyle(Intent editor) {
		return (StyleObj) ((HashMap<String, Object>) editor.getSerializableExtra("data")).get("styleObj");
	}

	@Test
	public void startFromMaterialPicturesPageByPageOpensTheEditor() {
		login();
		CreationActivity c = creation(R.id.ll_women, R.id.ll_women_c, "长T修身版");
		click(c, R.id.ll_inpictrue);
		Intent request = started(InlayPicActivity.class);
		InlayPicActivity inlay = start(InlayPicActivity.class, request);
		GridView grid = inlay.findViewById(R.id.gv_list);
		await(() -> grid.getAdapter().getCount() == 40);
		inlay.onFooterRefresh(inlay.findViewById(R.id.pulllist));
		await(() -> grid.getAdapter().getCount() == 45);
		grid.performItemClick(null, 42, 42);
		await(inlay::isFinishing);

		shadowOf(c).receiveResult(request, Activity.RESULT_OK, shadowOf(inlay).getResultIntent());
		Intent editor = started(UnderwayActivity.class);
		assertEquals("女", startedStyle(editor).getSex());
		UnderwayActivity u = start(UnderwayActivity.class, editor);
		assertEquals(1, ((TouchImageView) field(u, "imgMain")).itemlist.size());
	}

	@Test
	public void cameraAndGalleryPicturesOpenTheEditorAndASmallOneShowsTheHint() throws Exception {
		login();
		CreationActivity c = creation(R.id.ll_man, R.id.ll_man_c, "长T宽松版");
		click(c, R.id.ll_camera);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		UnderwayActivity u = next(UnderwayActivity.class);
		idle(500);
		assertTrue(((TextView) shown(R.id.tv_hint)).getText().toString().contains("500×500"));
		u.finish();

		click(c, R.id.ll_pictrues);
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File big = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg"), 800, 800);
		shadowOf(c).receiveResult(gallery, Activity.RESULT_OK, galleryResult(big));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("长T宽松版", startedStyle(started(UnderwayActivity.class)).getName());
	}

	/** The gallery's answer to the latest request, delivered to the screen that asked. */
	private void pick(Activity a, File f) {
		shadowOf(a).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				Activity.RESULT_OK, galleryResult(f));
	}

	@Test
	public void aGalleryFileThatIsNoPictureIsRefusedWithAMessage() throws Exception {
		login();
		File bad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.png");
		java.nio.file.Files.write(bad.toPath(), "no picture".getBytes());
		CreationActivity c = creation(R.id.ll_man, R.id.ll_man_d, "短T宽松版");
		click(c, R.id.ll_pictrues);
		pick(c, bad);
		await(() -> "选择图片文件出错".equals(toast()));

		ShadowToast.reset();
		click(c, R.id.ll_pictrues);
		pick(c, picture(new File(bad.getParent(), "good.png"), 600, 600));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		UnderwayActivity u = next(UnderwayActivity.class);
		click(u, R.id.ll_selectpic);
		shown(R.id.ll_perfectinfo_dialog_selectfromphotograph).performClick();
		pick(u, bad);
		await(() -> "选择图片文件出错".equals(toast()));
	}
}
