/*
 * Drives the SDK inside a Robolectric host game and checks the codes its callbacks carry: 2 after
 * start-up, 1 with a session for an account or guest login, 5 when the dialog is closed, and -1 on
 * the error path. Q1Host starts the game and holds the server whose accounts and request logs the
 * tests read. Each Recorder collects one callback's answers, either in got or in errors.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.widget.EditText;

import com.q1.Servers.ServerAction;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.Servers.response.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Q1LoginTest {

	@Test
	public void initAnswersCode2AndSendsTheStartLog() throws Exception {
		// Counted first so that StartLog requests from earlier tests are skipped: with 3 already
		// logged, this game's log is entry 3.
		int before = Q1Host.server().requests("/StartLog").size();
		Q1Host.Recorder init = new Q1Host.Recorder();
		Q1Host.startGame(init);
		assertEquals(2, init.got.get(0).getCode());
		Q1Host.waitFor(() -> Q1Host.server.requests("/StartLog").size() > before);
		Map<String, String> log = Q1Host.server.requests("/StartLog").get(before);
		assertEquals("1001", log.get("gameid"));
		assertEquals("start", log.get("state"));
	}

	private Q1Host.Recorder openLogin() throws Exception {
		Activity game = Q1Host.startGame(new Q1Host.Recorder());
		Q1Host.Recorder login = new Q1Host.Recorder();
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		return login;
	}

	private void typeAndLogin(String name, String password) {
		((EditText) Q1Host.find("ks_passport_edit")).setText(name);
		((EditText) Q1Host.find("passport_pwd_edit")).setText(password);
		Q1Host.find("ks_passport_login_button").performClick();
	}

	@Test
	public void loginDialogLogsInWithTheServersSessionAndKeepsItForNextTime() throws Exception {
		// The server's account store keeps the password as hex MD5 of this plain text, which is
		// what the dialog is expected to send.
		Q1Host.server().q1.addAccount("player1", "secret123");
		Q1Host.Recorder login = openLogin();
		typeAndLogin("player1", "secret123");
		Q1Host.waitFor(() -> !login.got.isEmpty());
		Q1SDKServersCallback answer = login.got.get(0);
		assertEquals(1, answer.getCode());
		assertFalse(answer.GetSession().isEmpty());
		// The session is expected to be kept in UserInfoStore as the last login session, together
		// with the account name.
		assertEquals(answer.GetSession(), UserInfoStore.getInstance().getLastLoginSession());
		assertEquals("player1", UserInfoStore.getInstance().getUserName());
	}

	@Test
	public void loginDialogShowsTheServersMessageOrTheInputTip() throws Exception {
		Q1Host.server().q1.addAccount("player2", "secret123");
		Q1Host.Recorder login = openLogin();
		typeAndLogin("player2", "wrongpass");
		Q1Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// An empty name is checked without waiting, so its tip must appear at once on the click,
		// and no failure may reach the login callback.
		typeAndLogin("", "secret123");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		assertTrue(login.got.isEmpty());
	}

	@Test
	public void quickLoginHandsTheGuestSessionToTheHost() throws Exception {
		Q1Host.Recorder login = openLogin();
		Q1Host.find("ks_passport_quick_login").performClick();
		Q1Host.waitFor(() -> !login.got.isEmpty());
		assertEquals(1, login.got.get(0).getCode());
		assertFalse(login.got.get(0).GetSession().isEmpty());
	}

	@Test
	public void closingTheDialogGivesCode5() throws Exception {
		Q1Host.Recorder login = openLogin();
		// Checked without waiting: the close answer is expected synchronously on the click.
		Q1Host.find("ks_actionbar_right").performClick();
		assertEquals(5, login.got.get(0).getCode());
	}

	@Test
	public void aLoginReplyWithoutItsUserAndSessionReachesTheErrorCallback() throws Exception {
		Q1Host.Recorder login = new Q1Host.Recorder();
		ResponseHandler handler = new ResponseHandler(ServerAction.Login, login);
		handler.setCredentials("player3", "secret123");
		// Built and handled by hand, so the reply never goes through the message queue. The JSON
		// carries code 1 but no uid or session, and the test expects that to land in errors as -1.
		Message reply = handler.obtainMessage();
		reply.obj = "{\"code\":1,\"message\":\"登录成功\"}";
		handler.handleMessage(reply);
		assertEquals(1, login.errors.size());
		assertEquals(-1, login.errors.get(0).getCode());
		assertTrue(login.got.isEmpty());
	}
}
