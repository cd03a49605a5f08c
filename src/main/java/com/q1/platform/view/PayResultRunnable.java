/*
 * Runs on the UI thread after a pay attempt made by PayRunnable.
 */
package com.q1.platform.view;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.util.H5PayResultModel;
import com.q1.platform.Q1CallBackCode;

final class PayResultRunnable implements Runnable {

	private PayRunnable owner;
	private final H5PayResultModel payResult;
	private final WebView webView;

	PayResultRunnable(PayRunnable payRunnable, H5PayResultModel payResult, WebView webView) {
		owner = payRunnable;
		this.payResult = payResult;
		this.webView = webView;
	}

	@Override
	public final void run() {
		// A non-empty return URL from the pay result is loaded in the recharge WebView. Otherwise
		// the payment is reported as cancelled and the recharge screen is finished.
		if (!TextUtils.isEmpty(payResult.getReturnUrl())) {
			webView.loadUrl(payResult.getReturnUrl());
		} else {
			owner.owner.rechargeView.BackToPay(Q1CallBackCode.Q1_PAY_CANCEL, "取消");
			owner.owner.rechargeView.myFinish();
		}
	}
}
