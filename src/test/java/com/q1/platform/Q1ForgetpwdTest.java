/*
 * Walks the Q1 forgot-password dialog. An unregistered number gets a toast, the registered one
 * opens the code panel, and a wrong code is refused. The right code then logs in with result code
 * 1, setting the stored session and password. resendCountdown is set to 30 right after the dialog
 * opens, so the code steps run while a countdown is in progress.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.q1.platform.view.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Q1ForgetpwdTest {

	@Test
	public void forgotPasswordLogsInWithTheSmsCodeWhileARegisterCountdownRuns() throws Exception {
		// The number is 139 followed by nanoTime modulo 10^8, zero-padded to 8 digits, e.g. a
		// remainder of 12345 gives 13900012345. It is always 11 digits and changes from run to
		// run, so the account added below does not clash with earlier ones.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		Q1Host.server().q1.addAccount(phone, "oldpass1");
		Q1Host.Recorder login = new Q1Host.Recorder();
		Q1PlatformSDK.getInstance().Q1SDKLogin(Q1Host.startGame(new Q1Host.Recorder()), login);
		Q1Host.find("ks_passport_forget_pwd").performClick();
		DialogManager.getInstance().resendCountdown = 30;

		((EditText) Q1Host.find("passport_fogetpwd_edit")).setText("137" + phone.substring(3));
		// The number typed just above keeps the same 8-digit tail but uses the prefix 137, so it
		// was never added to the server.
		Q1Host.find("q1_passport_forget_pwd_button").performClick();
		Q1Host.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		((EditText) Q1Host.find("passport_fogetpwd_edit")).setText(phone);
		Q1Host.find("q1_passport_forget_pwd_button").performClick();
		View codePanel = Q1Host.find("q1_forget_pwd_view2");
		Q1Host.waitFor(() -> codePanel.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, codePanel.getVisibility());

		((EditText) Q1Host.find("q1_input_phone_register_edit")).setText("x");
		// "x" is sent as the code, which the server must refuse before the real code is tried.
		Q1Host.find("q1_register_phone_button").performClick();
		Q1Host.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
		// The real code is read from the server only now, after the send request for this phone
		// has reached it.
		String code = Q1Host.server.q1.smsCode(phone);
		((EditText) Q1Host.find("q1_input_phone_register_edit")).setText(code);
		Q1Host.find("q1_register_phone_button").performClick();
		Q1Host.waitFor(() -> !login.got.isEmpty());
		// This login path is expected to answer with code 1, with the session that UserInfoStore
		// kept.
		assertEquals(1, login.got.get(0).getCode());
		assertEquals(UserInfoStore.getInstance().getLastLoginSession(), login.got.get(0).GetSession());
		// The stored password must be the SMS code itself.
		assertEquals(code, UserInfoStore.getInstance().getPassword());
	}
}
