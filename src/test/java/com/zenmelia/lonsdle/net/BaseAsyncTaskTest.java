/*
 * Runs BaseAsyncTask requests against the test server through a Probe screen that records which of
 * its three callbacks fired and the model it got. request builds a form from key/value pairs and
 * runs an anonymous task whose doInBackground sends a GET when no pairs are given and a POST
 * otherwise, then waits until a callback has set called. stored uploads a file and returns its
 * server path, so a test can have that file's content served back as a reply body. fonts holds
 * every task behind one latch, so a dialog can be cancelled while several requests are still
 * pending.
 */
package com.zenmelia.lonsdle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FontStyleObj;
import com.zenmelia.lonsdle.obj.UserObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/** How a reply, an empty body and a network error reach onSuccess, onFail or onCancel. */
public class BaseAsyncTaskTest extends AppTestBase {

	/** A screen that notes which callback its request ended in. */
	public static class Probe extends BaseInteractActivity {
		/**
		 * Null until a callback runs; request and the dialog test both wait for it to become
		 * non-null.
		 */
		String called;
		BaseModel<?> model;

		public Probe() {
			super(R.layout.comm_title);
		}

		@Override
		public void onSuccess(BaseModel res) {
			called = "success";
			model = res;
		}

		@Override
		public void onFail(BaseModel res) {
			// The base handler runs first because the tests read toast() after a failure and
			// compare it with the expected message.
			super.onFail(res);
			called = "fail";
			model = res;
		}

		@Override
		public void onCancel(BaseModel res) {
			// No model is recorded on cancel; the tests check only the callback name.
			called = "cancel";
		}

		/**
		 * Left empty so that starting the screen sends no request of its own, and only the task
		 * under test reaches a callback.
		 */
		@Override
		protected void getData() {
		}

		@Override
		protected void findView() {
		}

		@Override
		protected void refreshView() {
		}
	}

	/**
	 * Type tokens keep the nested generic arguments, which the task needs to parse the reply's
	 * object into the right type.
	 */
	private static final Type FONTS = new TypeToken<BaseModel<ArrayList<FontStyleObj>>>() {
	}.getType();

	private static final Type USER = new TypeToken<BaseModel<UserObj>>() {
	}.getType();

	/** The task's own parsing and callbacks, for a request to the given path (GET when no form). */
	@SuppressWarnings("unchecked")
	private static Probe request(Type type, final String path, final String... keyValues) {
		Probe probe = start(Probe.class);
		HashMap<String, String> form = new HashMap<String, String>();
		// keyValues must have an even length: with three values, i=2 reads index 3 and throws.
		for (int i = 0; i < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		new BaseAsyncTask<Object>(probe, type, 0, false) {
			@Override
			protected BaseModel<Object> doInBackground(HashMap<String, String>... params) {
				// With no pairs the path is fetched as a GET with a null form; otherwise
				// params[0], the form passed to execute, is posted.
				return keyValues.length == 0 ? getData(path, null) : postData(path, params[0]);
			}
		}.execute(form);
		await(() -> probe.called != null);
		return probe;
	}

	@Test
	public void repliesReachSuccessOrFailAndNetworkErrorsShowTheirMessage() throws Exception {
		Probe p = request(FONTS, "/m/font/findFontList?", "nextPage", "0", "pageSize", "100", "type", "1");
		assertEquals("success", p.called);
		assertFalse(((ArrayList<?>) p.model.getObject()).isEmpty());

		p = request(USER, "/m/consumer/login?", "mobile", newMobile(), "password", "x");
		assertEquals("fail", p.called);
		assertEquals(p.model.getMessage(), toast());

		p = request(USER, "/nowhere", "k", "v");
		assertEquals("fail", p.called);
		assertEquals("网络读写错误", toast());

		// A properties file served back is not a JSON reply of the expected shape.
		p = request(USER, "/" + stored(new File("src/test/resources/robolectric.properties")));
		assertEquals("fail", p.called);
		assertEquals("未知错误", toast());

		// An empty temporary file makes the reply body empty.
		p = request(USER, "/" + stored(File.createTempFile("empty", ".txt")));
		assertEquals("fail", p.called);
		assertEquals("网络连接失败，请检查网络", toast());
	}

	/** The server's path of a file uploaded to it. */
	private static String stored(File f) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("folderName", "product");
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("photoFile", f.getAbsolutePath());
		// The reply's object.picturePath is later requested again, after a leading "/", as if it
		// were an endpoint.
		return json(HttpUtil.postFile(InterfaceFinals.URL_HEAD + "/m/picture/photoUpload", form, file))
				.getAsJsonObject("object").get("picturePath").getAsString();
	}

	@Test
	public void aReplyOfAnotherShapeCancels() {
		// A font-list reply parsed as a user model ends in onCancel rather than onFail.
		assertEquals("cancel", request(USER, "/m/font/findFontList?", "nextPage", "0", "pageSize", "100", "type", "1").called);
	}

	/** Asks for the font list once the latch opens, with or without the progress dialog. */
	@SuppressWarnings("unchecked")
	private static void fonts(Probe probe, boolean dialog, final CountDownLatch replies) {
		new BaseAsyncTask<Object>(probe, FONTS, 0, dialog) {
			@Override
			protected BaseModel<Object> doInBackground(HashMap<String, String>... params) {
				try {
					// Each task blocks here until the test counts the latch down, so all of them
					// are in flight when the dialog is cancelled.
					replies.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return postData("/m/font/findFontList?", params[0]);
			}
		}.execute(new HashMap<String, String>());
	}

	@Test
	public void aDismissedDialogCancelsItsOwnRequestOnly() {
		Probe dismissed = start(Probe.class), running = start(Probe.class), later = start(Probe.class);
		CountDownLatch replies = new CountDownLatch(1);
		fonts(dismissed, true, replies);
		fonts(running, false, replies);
		// Only the first task was built with a dialog, so the latest dialog belongs to the
		// dismissed probe.
		ShadowDialog.getLatestDialog().cancel();
		// Running the main looper lets the cancel take effect before the third task is created, so
		// that task tests that the cancel does not carry over to a later request.
		shadowOf(Looper.getMainLooper()).idle();
		fonts(later, false, replies);
		replies.countDown();
		await(() -> dismissed.called != null && running.called != null && later.called != null);
		assertEquals("cancel", dismissed.called);
		assertEquals("success", running.called);
		assertEquals("success", later.called);
	}
}
