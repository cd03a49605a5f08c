package com.q1.platform;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Q1 SDK's example start (mvn -q test -Dtest=Q1Example): a game's plain Activity calls
 * Q1SDKInit, then Q1SDKLogin; prints what the callbacks receive and what the login dialog shows,
 * and writes its picture to target/q1-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Q1Example {
	@Test
	public void run() throws Exception {
		Q1Host.Recorder init = new Q1Host.Recorder();
		Activity game = Q1Host.startGame(init);
		Q1PlatformSDK.getInstance().Q1SDKLogin(game, new Q1Host.Recorder());
		// This runs all 500 rounds, at least 5 s, so init and the login dialog have settled.
		Q1Host.waitFor(() -> false);
		// The most recently shown dialog is taken to be the login dialog.
		View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		System.out.println("login dialog shows:\n" + Q1Host.screenText(screen));
		Q1Host.savePng(screen, "target/q1-login.png");
		System.out.println("picture: target/q1-login.png");
	}
}
