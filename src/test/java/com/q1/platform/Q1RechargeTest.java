/*
 * Opens the recharge page from a host game and checks what reaches the pay callback: code 3 for a
 * success answer, and code 4 for fail, cancel, the page's close, the back key and an unpaid Alipay
 * H5 payment. Each open starts Q1RechargeView from the intent the SDK passes to
 * startActivityForResult and returns the page's WebView. Answers come back through
 * onActivityResult with a pay_result extra. The remaining tests check that a result without that
 * extra, or a link no app opens, keeps the page open, and that the page's JS dialogs answer with
 * the button pressed.
 */
package com.q1.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.q1.platform.view.JsObject;
import com.q1.platform.view.Q1RechargeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recharge page: its URL, the pay answers from the page, the host and Alipay, and the page's JS dialogs. */
@RunWith(RobolectricTestRunner.class)
public class Q1RechargeTest {
	/**
	 * Shared by every open within one test. JUnit makes a new instance per test, so each test
	 * starts with no answers.
	 */
	private final Q1Host.Recorder pay = new Q1Host.Recorder();

	private WebView open(Activity game) {
		// Server 7, user 1234, money 60 and the item, order and sign become the URL's serverid,
		// UserID, money, OrderItem, OrderNO and OrderSign.
		Q1PlatformSDK.getInstance().Q1SDKRecharge(game, 7, 1234, 60, "item1", "order1", "sign1", pay);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		// Robolectric only records the started intent, so the page is built and set up from that
		// intent here.
		Activity page = Robolectric.buildActivity(Q1RechargeView.class, intent).setup().get();
		return page.findViewById(page.getResources().getIdentifier("webView1", "id", page.getPackageName()));
	}

	private void answer(WebView web, String result) {
		shadowOf((Activity) web.getContext()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
	}

	@Test
	public void pageLoadsTheOrderAndItsAnswersReachThePayCallback() throws Exception {
		Activity game = Q1Host.startGame(new Q1Host.Recorder());
		WebView web = open(game);
		assertEquals("http://m.pay.example?UserID=1234&money=60&GameID=1001&serverid=7&OrderItem=item1&OrderNO=order1&OrderSign=sign1",
				shadowOf(web).getLastLoadedUrl());
		((JsObject) shadowOf(web).getJavascriptInterface("android")).close();
		assertTrue(((Activity) web.getContext()).isFinishing());
		answer(open(game), "success");
		answer(open(game), "fail");
		answer(open(game), "cancel");
		String[] got = new String[4];
		for (int i = 0; i < 4; i++) {
			got[i] = pay.got.get(i).getCode() + pay.got.get(i).getMessage();
		}
		// The first answer comes from the close() call, followed by the three results in the order
		// they were sent.
		assertEquals("[4取消, 3支付成功, 4支付失败, 4取消]", Arrays.toString(got));

		WebView alipay = open(game);
		// PayTask recognises the Alipay link and, with no return URL set, answers unpaid, so code
		// 4 and a finishing page are expected.
		shadowOf(alipay).getWebViewClient().shouldOverrideUrlLoading(alipay, "https://mclient.alipay.com/h5pay.htm?trade=1");
		Q1Host.waitFor(() -> pay.got.size() > 4);
		assertEquals(4, pay.got.get(4).getCode());
		assertTrue(((Activity) alipay.getContext()).isFinishing());
	}

	@Test
	public void aResultWithoutThePayAnswerLeavesThePageOpen() throws Exception {
		WebView web = open(Q1Host.startGame(new Q1Host.Recorder()));
		Activity page = (Activity) web.getContext();
		shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
		shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("session", "s1"));
		assertTrue(pay.got.isEmpty());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aLinkThatNoAppOpensLeavesThePageOpen() throws Exception {
		WebView web = open(Q1Host.startGame(new Q1Host.Recorder()));
		// With activity checks on, starting an intent that nothing resolves throws, so the weixin
		// link has no app to open it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertFalse(((Activity) web.getContext()).isFinishing());
	}

	private static AlertDialog press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Runs what the click posted on the main looper before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void pageDialogsAnswerThePageWithTheButtonPressed() throws Exception {
		WebView web = open(Q1Host.startGame(new Q1Host.Recorder()));
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		List<JsResult> answered = new ArrayList<JsResult>();
		// Collects only confirmed results. Cancelled ones are checked through wasCancelled and are
		// absent from the list at the end.
		JsResult.ResultReceiver page = answered::add;
		JsResult alert = new JsResult(page);
		chrome.onJsAlert(web, "", "余额不足", alert);
		AlertDialog shown = press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("消息", shadowOf(shown).getTitle());
		assertEquals("余额不足", shadowOf(shown).getMessage());
		assertTrue(alert.getResult());

		JsResult no = new JsResult(page);
		chrome.onJsConfirm(web, "", "确认支付？", no);
		// The neutral button cancels the confirm rather than answering it.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(shadowOf(no).wasCancelled());
		JsResult yes = new JsResult(page);
		chrome.onJsConfirm(web, "", "确认支付？", yes);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(yes.getResult());

		JsPromptResult prompt = new JsPromptResult(page);
		chrome.onJsPrompt(web, "", "手机号", "138", prompt);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("13800000000");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prompt.getResult());
		assertEquals("13800000000", prompt.getStringResult());
		assertEquals(Arrays.asList(alert, yes, prompt), answered);

		JsPromptResult dismissed = new JsPromptResult(page);
		chrome.onJsPrompt(web, "", "手机号", "138", dismissed);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(dismissed).wasCancelled());
		((Q1RechargeView) web.getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(4, pay.got.get(0).getCode());
	}
}
