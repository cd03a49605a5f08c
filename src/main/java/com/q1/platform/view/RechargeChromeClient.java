/*
 * Holds eight recharge values given at construction and writes them into the page as global
 * JavaScript variables. This happens whenever a page title is received and again when loading
 * reaches 100 percent; the second case also closes the loading dialog. Closing the page window
 * finishes the recharge screen.
 */
package com.q1.platform.view;

import android.webkit.WebView;

/**
 * Injects the recharge parameters as JavaScript variables into the page.
 */
final class RechargeChromeClient extends Q1WebChromeClient {

	private final String uuid;
	private final String appId;
	private final String cpsUserId;
	private final String puid;
	private final String pid;
	private final String radId;
	private final String rsId;
	private final String phoneNum;
	private Q1RechargeView rechargeView;

	RechargeChromeClient(Q1RechargeView rechargeView, String uuid,
			String appId, String cpsUserId, String puid, String pid,
			String radid, String rsid, String phonenum) {
		this.rechargeView = rechargeView;
		this.uuid = uuid;
		this.appId = appId;
		this.cpsUserId = cpsUserId;
		this.puid = puid;
		this.pid = pid;
		this.radId = radid;
		this.rsId = rsid;
		this.phoneNum = phonenum;
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// A null value returns null, which string concatenation turns into the text null, so the
		// page gets the JavaScript string 'null'.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first. In the reverse order, a'b would become a\'b and then
		// a\\'b, ending the literal early; in this order it stays a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public final void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		rechargeView.myFinish();
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Only a load that reaches 100 closes the loading dialog, and it then runs the same script
		// as onReceivedTitle.
		if (newProgress == 100) {
			DialogManager.getInstance().dismissLoading();
			rechargeView.webView.loadUrl("javascript:var uuid=('" + escapeJs(uuid) + "');"
					+ "var appid=('" + escapeJs(appId) + "');"
					+ "var cpsuserid=('" + escapeJs(cpsUserId) + "');"
					+ "var puid=('" + escapeJs(puid) + "');"
					+ "var pid=('" + escapeJs(pid) + "');"
					+ "var radid=('" + escapeJs(radId) + "');"
					+ "var rsid=('" + escapeJs(rsId) + "');"
					+ "var phonenum='" + escapeJs(phoneNum) + "'");
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// Runs on every received title, so the variables may be written several times per page;
		// each run redeclares them with var, which JavaScript allows.
		rechargeView.webView.loadUrl("javascript:var uuid=('" + escapeJs(uuid) + "');"
				+ "var appid=('" + escapeJs(appId) + "');"
				+ "var cpsuserid=('" + escapeJs(cpsUserId) + "');"
				+ "var puid=('" + escapeJs(puid) + "');"
				+ "var pid=('" + escapeJs(pid) + "');"
				+ "var radid=('" + escapeJs(radId) + "');"
				+ "var rsid=('" + escapeJs(rsId) + "');"
				+ "var phonenum='" + escapeJs(phoneNum) + "'");
	}

}
