/*
 * Walks the two registration screens reached from the login dialog. Phone registration goes from
 * the captcha button's input tips, through the resend countdown, to the SMS code that registers
 * the phone and logs in. Account registration runs after a guest login and goes from its input
 * tips to a registration that binds the guest. Both end with a code 1 answer in the shared login
 * recorder and the new account stored in UserInfoStore.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone registration and account registration, opened from the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class Q1RegisterTest {
	private final Q1Host.Recorder login = new Q1Host.Recorder();

	private Activity openLogin() throws Exception {
		Activity game = Q1Host.startGame(new Q1Host.Recorder());
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		return game;
	}

	private static void type(String id, String text) {
		((EditText) Q1Host.find(id)).setText(text);
	}

	/**
	 * Clicks the button and reads the newest toast, so it only proves tips that are shown
	 * synchronously on the click.
	 */
	private static void tip(String button, String expected) {
		Q1Host.find(button).performClick();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneGetsACodeThatRegistersItAndLogsIn() throws Exception {
		openLogin();
		Q1Host.find("ks_passport_quick_register").performClick();
		Q1Host.find("ks_actionbar_left_img").performClick();
		// The back arrow returns to the login dialog: the phone field is gone and the login button
		// is back.
		assertNull(Q1Host.find("phone_register_edit"));
		assertNotNull(Q1Host.find("ks_passport_login_button"));

		Q1Host.find("ks_passport_quick_register").performClick();
		tip("q1_register_phone_get_captcha_button", "请输入手机号");
		type("phone_register_edit", "1380013");
		tip("q1_register_phone_get_captcha_button", "请输入11位手机号");
		// Differs from run to run and has 11 digits starting with 1, as the server's phone check
		// needs. A nanoTime ending in 12345678 gives 13812345678.
		String phone = String.format("138%08d", System.nanoTime() % 100000000L);
		type("phone_register_edit", phone);
		Q1Host.find("q1_register_phone_get_captcha_button").performClick();
		View codePanel = Q1Host.find("q1_relative_phone_register2");
		TextView resend = (TextView) Q1Host.find("q1_text_register_phone_resend");
		Q1Host.waitFor(() -> codePanel.getVisibility() == View.VISIBLE && resend.getText().toString().endsWith("秒后重新获取"));
		String label = resend.getText().toString();
		assertEquals(Color.BLACK, resend.getCurrentTextColor());
		Q1Host.waitFor(() -> !resend.getText().toString().equals(label));
		// The countdown must go down: a label starting with 60 followed by one starting with 59
		// compares smaller.
		assertTrue(resend.getText() + " after " + label, resend.getText().toString().compareTo(label) < 0);

		// The server keeps only the last code sent to each phone and accepts it once.
		String code = Q1Host.server.q1.smsCode(phone);
		type("q1_input_phone_register_edit", code);
		Q1Host.find("q1_register_phone_button").performClick();
		Q1Host.waitFor(() -> !login.got.isEmpty());
		assertEquals(1, login.got.get(0).getCode());
		assertEquals(UserInfoStore.getInstance().getLastLoginSession(), login.got.get(0).GetSession());
		assertEquals(phone, UserInfoStore.getInstance().getUserName());
		// The SMS code is expected to be stored as the password.
		assertEquals(code, UserInfoStore.getInstance().getPassword());
	}

	@Test
	public void accountRegistrationChecksBindThenRegistersAndLogsIn() throws Exception {
		Activity game = openLogin();
		Q1Host.find("ks_passport_quick_login").performClick();
		Q1Host.waitFor(() -> !login.got.isEmpty());
		// The guest's id, which a registration with bind ticked must keep.
		String guestId = UserInfoStore.getInstance().getUserId();
		Q1PlatformSDK.getInstance().Q1SDKLogout();
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		Q1Host.find("ks_passport_quick_register").performClick();
		Q1Host.find("q1_email_register__text").performClick();
		CheckBox bind = (CheckBox) Q1Host.find("q1_phone_register_bind");
		Q1Host.waitFor(() -> bind.getVisibility() == View.VISIBLE);
		// The bind option and its tip are expected after the earlier guest login.
		assertEquals("可将当前游客账号绑定到新账号", ShadowToast.getTextOfLatestToast());

		// The tips come in a fixed order: empty name, empty password, name under 4 characters,
		// then password under 6. Each step fixes one field and breaks the next.
		type("passport_pwd_edit", "secret12");
		tip("ks_passport_login_button", "请输入注册账号");
		type("ks_passport_edit", "abc");
		type("passport_pwd_edit", "");
		tip("ks_passport_login_button", "请输入注册密码");
		type("passport_pwd_edit", "secret12");
		tip("ks_passport_login_button", "注册账号长度不能少于4位");
		type("ks_passport_edit", "abcd");
		type("passport_pwd_edit", "12345");
		tip("ks_passport_login_button", "密码长度不能少于6位");

		String name = "acct" + System.nanoTime() % 100000000L;
		type("ks_passport_edit", name);
		type("passport_pwd_edit", "secret12");
		bind.setChecked(true);
		Q1Host.find("ks_passport_login_button").performClick();
		// Waits for the second answer, because the first one was the guest login.
		Q1Host.waitFor(() -> login.got.size() > 1);
		assertEquals(1, login.got.get(1).getCode());
		assertFalse(login.got.get(1).GetSession().isEmpty());
		assertEquals(name, UserInfoStore.getInstance().getUserName());
		assertEquals(guestId, UserInfoStore.getInstance().getUserId());
	}
}
