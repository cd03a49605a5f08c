/*
 * Checks the Q1 SDK's repeat-login path on a game Activity from Q1Host. A second Q1SDKLogin after
 * a quick login must show a welcome banner and answer with the stored session, without a new
 * /Login request. Switching account must clear the session and bring up the login dialog. After
 * Q1SDKLogout, the next login must open the login dialog directly. The shared login Recorder keeps
 * callbacks in arrival order, so entry 0 is the first login and entry 1 the repeat.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The welcome banner of a second login within a day, switching account, and logout. */
@RunWith(RobolectricTestRunner.class)
public class Q1AutoLoginTest {
	private final Q1Host.Recorder login = new Q1Host.Recorder();

	/**
	 * Starts a game, opens the login dialog, taps quick login and waits for the first callback,
	 * leaving one session stored.
	 */
	private Activity loggedIn() throws Exception {
		Activity game = Q1Host.startGame(new Q1Host.Recorder());
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		Q1Host.find("ks_passport_quick_login").performClick();
		Q1Host.waitFor(() -> !login.got.isEmpty());
		return game;
	}

	@Test
	public void secondLoginShowsTheBannerThenAnswersWithTheStoredSession() throws Exception {
		Activity game = loggedIn();
		String session = login.got.get(0).GetSession();
		// The /Login count is taken before the repeat login, so an unchanged count shows the
		// answer came from the stored session.
		int logins = Q1Host.server.requests("/Login").size();
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		TextView welcome = (TextView) Q1Host.find("q1_account_text");
		assertEquals(UserInfoStore.getInstance().getUserId() + ":欢迎您", welcome.getText().toString());
		Q1Host.waitFor(() -> login.got.size() > 1);
		assertEquals(0, login.got.get(1).getCode());
		assertEquals(session, login.got.get(1).GetSession());
		assertEquals(logins, Q1Host.server.requests("/Login").size());
		assertNull(Q1Host.find("q1_account_text"));

		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		// With a condition that already holds, waitFor skips its loop and idles the main looper
		// exactly once, enough for the banner to appear.
		Q1Host.waitFor(() -> true);
		Q1Host.find("q1_switch_account_text").performClick();
		Q1Host.waitFor(() -> true);
		assertEquals("", UserInfoStore.getInstance().getLastLoginSession());
		assertNull(Q1Host.find("q1_account_text"));
		assertNotNull(Q1Host.find("ks_passport_login_button"));
	}

	@Test
	public void afterLogoutTheNextLoginShowsTheLoginDialog() throws Exception {
		Activity game = loggedIn();
		Q1PlatformSDK.getInstance().Q1SDKLogout();
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, login);
		Q1Host.waitFor(() -> true);
		assertNull(Q1Host.find("q1_account_text"));
		assertNotNull(Q1Host.find("ks_passport_login_button"));
	}
}
