/*
 * Runs the blocking PayTask.h5Pay call on the worker thread started by RechargeWebViewClient. It
 * then posts the result to the recharge activity's UI thread as a PayResultRunnable, because the
 * WebView must be used from that thread.
 */
package com.q1.platform.view;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

final class PayRunnable implements Runnable {

	final RechargeWebViewClient owner;
	private final String payUrl;
	private final PayTask payTask;
	private final WebView webView;
	
	PayRunnable(RechargeWebViewClient webViewClient, String payUrl,
			PayTask payTask, WebView webView) {
		this.owner = webViewClient;
		this.payUrl = payUrl;
		this.payTask = payTask;
		this.webView = webView;
	}

	@Override
	public final void run() {
		System.out.println("payTask:::" + payUrl);
		H5PayResultModel payResult = payTask.h5Pay(payUrl, true);
		this.owner.rechargeView.runOnUiThread(new PayResultRunnable(this, payResult, webView));
	}
}
