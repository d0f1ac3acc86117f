package com.zenmelia.lonsdle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric (its host here) against the server replacement on 127.0.0.1:
 * launches the manifest's launcher, lets the app's own timed navigation run, prints each screen it
 * reaches and saves a PNG of it in target/screens/. README: mvn -q test-compile exec:java@start
 */
public class StartApp {

	public static void main(String[] args) {
		StubServer server = AppTestBase.startServer();
		System.out.println("Server: " + server.urlHead());
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		// the app's pools keep threads alive, which exec:java would wait for
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {

		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			File dir = new File("target/screens");
			dir.mkdirs();
			for (int n = 1; intent != null; n++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
				save(activity.getWindow().getDecorView(), png);
				System.out.println("Screen " + n + ": " + activity.getClass().getName() + " -> " + png);
				// the next screen the app opens by itself within 10 s
				intent = null;
				for (int i = 0; i < 100 && intent == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					intent = shadowOf(app).getNextStartedActivity();
				}
			}
		}

		private static void save(View view, File png) throws Exception {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
