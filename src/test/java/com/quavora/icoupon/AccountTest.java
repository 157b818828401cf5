/*
 * Drives the account and register screens against the running coupon server. It checks what the
 * screens show, the toasts they raise, and the user held in UserInfo and the "user" preferences.
 * Helpers type into fields directly and click buttons, and each registration uses a fresh name
 * built from System.nanoTime. One test upgrades an anonymous user through the register screen,
 * then logs in with a wrong password, the right one, and an unreachable server. The other walks
 * the register screen's field checks, a successful registration and a duplicate name.
 */
package com.quavora.icoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quavora.icoupon.domain.UserInfo;
import com.quavora.icoupon.ui.R;
import com.quavora.icoupon.ui.RegisterActivity;
import com.quavora.icoupon.ui.UserAccountActivity;
import com.quavora.icoupon.utils.UserUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The account screen and registering. */
public class AccountTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The register screen as the account screen starts it, for this device's anonymous user. */
	private RegisterActivity register() {
		// The user is loaded before the activity is built, so the screen starts with a user
		// already in place.
		UserUtils.getUser(app);
		return Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
	}

	/** Registers name with password "pw" through the register screen. */
	private RegisterActivity register(String name) {
		RegisterActivity r = register();
		type(r, R.id.et_regist_username, name);
		type(r, R.id.et_regist_password, "pw");
		type(r, R.id.et_regist_confirm, "pw");
		r.findViewById(R.id.btn_regist_ok).performClick();
		return r;
	}

	private static String newName() {
		return "用户" + System.nanoTime();
	}

	/** Logs in through the account screen's dialog. */
	private static void login(UserAccountActivity a, String name, String password) {
		a.findViewById(R.id.layout_login).performClick();
		// The latest dialog is the one opened by the click on the login row just above.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.etUserName)).setText(name);
		((TextView) d.findViewById(R.id.etPassWord)).setText(password);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close ends the login attempt before the caller reads the
		// toast.
		idleUntil(() -> !d.isShowing());
	}

	@Test
	public void theAccountScreenLogsInAndUpgradesThroughRegister() throws Exception {
		String name = newName();
		register(name);
		// another device's anonymous user
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		UserInfo.userName = null;
		UserInfo.userTag = 0;
		UserUtils.getUser(app);
		UserAccountActivity a = Robolectric.buildActivity(UserAccountActivity.class,
				new Intent(app, UserAccountActivity.class)).setup().get();
		assertEquals(UserInfo.userName, text(a, R.id.tv_user_name));
		// an anonymous user may upgrade (a logged-in one is formal already)
		a.findViewById(R.id.layout_update_to_vip).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
		// Feeds back RESULT_OK as the register screen would on success, without running that
		// screen.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
		assertEquals("您已升级为正式用户", text(a, R.id.tv_update_to_vip));
		assertEquals("您已升级为正式用户", ShadowToast.getTextOfLatestToast());

		login(a, name, "wrong");
		assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
		login(a, name, "pw");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, text(a, R.id.tv_user_name));
		// The server address is pointed at a port that was opened and is now closed, so this login
		// gets a refused connection; the finally block restores the address so later tests still
		// reach the server.
		String server = System.getProperty("icoupon.server");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("icoupon.server", "http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			login(a, name, "pw");
		} finally {
			System.setProperty("icoupon.server", server);
		}
		assertEquals("登陆失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerChecksItsFieldsAndTheName() {
		RegisterActivity r = register();
		// With every field empty the name is checked first; each later step fills one more field
		// to reach the next check.
		r.findViewById(R.id.btn_regist_ok).performClick();
		assertEquals("用户名不能为空！", text(r, R.id.tv_regist_result));
		type(r, R.id.et_regist_username, "某人");
		r.findViewById(R.id.btn_regist_ok).performClick();
		assertEquals("密码不能为空！", text(r, R.id.tv_regist_result));
		type(r, R.id.et_regist_password, "a");
		type(r, R.id.et_regist_confirm, "b");
		r.findViewById(R.id.btn_regist_ok).performClick();
		assertEquals("密码不一致！", text(r, R.id.tv_regist_result));
		// A password mismatch also clears the password field.
		assertEquals("", text(r, R.id.et_regist_password));

		String name = newName();
		r = register(name);
		assertTrue(r.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		SharedPreferences prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals(name, UserInfo.userName);
		assertEquals(name, prefs.getString("user_name", null));
		// 0 is the default when no tag is stored, so this also fails if registering wrote nothing.
		assertEquals(2, prefs.getInt("user_tag", 0));

		// the name is taken now for another user
		UserInfo.userName = null;
		// Clearing the stored user makes the second attempt come from a different user, so only
		// the name clashes.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		r = register(name);
		assertEquals("用户名重复", ShadowToast.getTextOfLatestToast());
		// A rejected name leaves the register screen open.
		assertFalse(r.isFinishing());
	}
}
