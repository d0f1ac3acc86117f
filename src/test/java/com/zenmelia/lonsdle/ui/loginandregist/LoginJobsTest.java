/*
 * Robolectric tests drive the sign-in screens from first launch through login, skipping,
 * registration, password reset and the double-back exit. Each test starts a screen, types into its
 * fields and clicks with the AppTestBase helpers, then waits on replies through the inherited
 * server object or on the saved user before it asserts. The main looper's clock, the saved user
 * and the codes that server keeps per mobile are shared by the steps inside a test, so the order
 * of steps within each test matters.
 */
package com.zenmelia.lonsdle.ui.loginandregist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenmelia.lonsdle.AppTestBase;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.ui.LoadingActivity;
import com.zenmelia.lonsdle.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class LoginJobsTest extends AppTestBase {

	@Test
	public void firstStartGoesFromSplashThroughGuideToLogin() {
		// Asking the package manager for the app's own launch intent starts the splash screen the
		// way a launcher would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		start(SplashActivity.class, launch);
		// Moving the main looper's clock three seconds lets the splash screen's delayed work run,
		// after which LoadingActivity must be the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LoadingActivity loading = next(LoadingActivity.class);
		// The guide pager must hold exactly 3 pages.
		assertEquals(3, ((android.support.v4.view.ViewPager) loading.findViewById(R.id.vp_loading)).getAdapter().getCount());
		// Two more seconds of looper time must carry the guide on to LoginActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(LoginActivity.class);
	}

	@Test
	public void loginChecksFieldsThenServerAndKeepsTheUser() {
		String mobile = newMobile();
		UserObj user = register(mobile, "secret1", "小明");
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty, the name prompt appears, so the name is checked before the
		// password.
		click(login, R.id.ll_sure);
		assertEquals("请输入用户名", toast());
		type(login, R.id.tv_name, mobile);
		click(login, R.id.ll_sure);
		// With only the name filled, the password prompt comes next.
		assertEquals("请输入密码", toast());

		type(login, R.id.tv_password, "wrong1");
		click(login, R.id.ll_sure);
		// A toast that is not one of the field prompts marks the server's reply to the wrong
		// password, and no user may be saved by it.
		await(() -> toast() != null && !toast().startsWith("请输入"));
		assertNull(savedUser());

		type(login, R.id.tv_password, "secret1");
		click(login, R.id.ll_sure);
		await(() -> savedUser() != null);
		// The saved user must carry the id of the user registered above.
		assertEquals(user.gettId(), savedUser().gettId());
		started(HomeActivity.class);
	}

	@Test
	public void skipLeavesWithoutUser() {
		LoginActivity login = start(LoginActivity.class);
		// The title bar's right button leaves for HomeActivity without anyone signing in.
		click(login, R.id.tv_right);
		assertNull(savedUser());
		started(HomeActivity.class);
	}

	@Test
	public void registerWithSmsCodeLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_regist);
		RegisterActivity reg = next(RegisterActivity.class);
		String mobile = newMobile();
		type(reg, R.id.tv_phone, mobile);
		click(reg, R.id.tv_send);
		// The server must hold a code for this mobile, and the send button must be disabled,
		// before the code is typed.
		await(() -> server.lastCode(mobile) != null && !reg.findViewById(R.id.tv_send).isEnabled());
		type(reg, R.id.tv_indentifying, server.lastCode(mobile));
		type(reg, R.id.tv_name, "新用户");
		type(reg, R.id.tv_password, "secret1");
		type(reg, R.id.tv_passwordagin, "secret1");
		click(reg, R.id.ll_sure);
		await(() -> savedUser() != null);
		assertEquals("新用户", savedUser().getName());
		started(HomeActivity.class);
	}

	@Test
	public void registerCapsPasswordAndRefusesWrongCode() {
		RegisterActivity reg = start(RegisterActivity.class);
		EditText password = reg.findViewById(R.id.tv_password);
		// Twelve characters are set with the cursor at the end, and appending a thirteenth must
		// leave the text unchanged, so the field is capped at 12.
		password.setText("123456789012");
		password.setSelection(12);
		password.getText().append("3");
		assertEquals("123456789012", password.getText().toString());

		String mobile = newMobile();
		type(reg, R.id.tv_phone, mobile);
		// This code was never sent to the mobile. The confirmation below uses the capped
		// 12-character password, so only the code can be refused.
		type(reg, R.id.tv_indentifying, "000000");
		type(reg, R.id.tv_name, "新用户");
		type(reg, R.id.tv_passwordagin, "123456789012");
		click(reg, R.id.ll_sure);
		await(() -> toast() != null && toast().contains("验证码"));
		assertNull(savedUser());
	}

	@Test
	public void forgotPasswordResetsWithCodeThenLogsInWithIt() {
		String mobile = newMobile();
		UserObj user = register(mobile, "secret1", "小红");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget);
		AlterPasswordActivity alter = next(AlterPasswordActivity.class);
		type(alter, R.id.tv_phone, mobile);
		// Keeping the code held before the click lets the wait below tell a newly sent code from
		// the one left by registration.
		String before = server.lastCode(mobile);
		click(alter, R.id.tv_send);
		await(() -> !server.lastCode(mobile).equals(before));
		type(alter, R.id.tv_indentifying, server.lastCode(mobile));
		type(alter, R.id.tv_password, "newpass1");
		type(alter, R.id.tv_passwordagin, "newpass1");
		click(alter, R.id.ll_sure);
		// Once the reset screen finishes, the same LoginActivity instance is reused for the login
		// with the new password.
		await(alter::isFinishing);

		type(login, R.id.tv_name, mobile);
		type(login, R.id.tv_password, "newpass1");
		click(login, R.id.ll_sure);
		await(() -> savedUser() != null);
		assertEquals(user.gettId(), savedUser().gettId());
	}

	@Test
	public void twoBacksWithinTwoSecondsOnHomeFinishEveryScreen() {
		login();
		HomeActivity home = start(HomeActivity.class);
		// A second screen started after home gives two screens that register for the finish
		// broadcast.
		RegisterActivity other = start(RegisterActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back shows the press-again toast and sends no broadcast yet.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", toast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		// The second back comes with no looper time passed, so it falls within two seconds and
		// sends the finish broadcast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// Android hands each receiver the activity that registered it (Robolectric would pass the
		// sender's ContextImpl, which the finish broadcast can't cast): deliver it that way, in
		// the order the screens registered.
		List<Activity> screens = Arrays.asList(home, other);
		// The counter picks the screen handed to each matching receiver, in the order the
		// receivers were registered.
		int i = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().matchAction(sent.getAction())) {
				w.getBroadcastReceiver().onReceive(screens.get(i++), sent);
			}
		}
		// Exactly two receivers must have matched the broadcast's action, one per screen.
		assertEquals(2, i);
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
	}
}
