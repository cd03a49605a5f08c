/*
 * Methods marked @JavascriptInterface can be called from page JavaScript. Of these, close ends the
 * recharge flow as a cancelled payment.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.q1.platform.Q1CallBackCode;

@SuppressLint("JavascriptInterface")
public class JsObject {

	JsObject() {
	}

	@JavascriptInterface
	public int uppay(String payData) {
		return 1;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public int loginCallback(String loginData) {
		return 1;
	}

	@JavascriptInterface
	public int remberUserName(String userName) {
		return 1;
	}

	@JavascriptInterface
	public void close() {
		Log.d("Q1SDK", "close");
		// The cancel result goes out before myFinish, through the static Q1RechargeView.gInstance,
		// which must be set when the page calls close.
		Q1RechargeView.gInstance.BackToPay(Q1CallBackCode.Q1_PAY_CANCEL, "取消");
		Q1RechargeView.gInstance.myFinish();
	}
}
