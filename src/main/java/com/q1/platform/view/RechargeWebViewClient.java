/*
 * Decides how the recharge WebView follows links. Non-http URLs open as an external ACTION_VIEW
 * intent. http URLs that PayTask turns into pay order info start a PayRunnable on a new thread,
 * and any other http URL is loaded by the WebView with the current page sent as Referer.
 */
package com.q1.platform.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

final class RechargeWebViewClient extends BaseWebViewClient {

	Q1RechargeView rechargeView;

	RechargeWebViewClient(Q1RechargeView rechargeView) {
		this.rechargeView = rechargeView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Any URL not starting with http counts as an app scheme; returning true keeps the WebView
		// from loading it itself.
		if (!url.startsWith("http") && !url.startsWith("https")) {
			Log.d("Q1SDK-Debug", "用Url Scheme拉起的：" + url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				rechargeView.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app handles the scheme: the recharge page stays as it is.
			}
			return true;
		}
		Log.d("Q1SDK", "http url:" + url);
		PayTask payTask = new PayTask(rechargeView);
		// An empty result means the URL is not a pay order, which selects the plain page load
		// below.
		final String payUrl = payTask.fetchOrderInfoFromH5PayUrl(url);
		if (!TextUtils.isEmpty(payUrl)) {
			System.out.println("paytask:::::" + url);
			Log.d("Q1SDK", "拉起APP支付：" + url);
			// The pay call blocks, so it runs off the UI thread; the WebView is passed along so
			// the result can be applied to it.
			new Thread(new PayRunnable(this, payUrl, payTask, view)).start();
		} else {
			String referer = view.getUrl();
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", referer);
			// Loading the URL here and returning true is what lets the Referer header be attached.
			view.loadUrl(url, extraHeaders);
		}
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		try {
			DialogManager.getInstance().dismissLoading();
		} catch (NullPointerException e) {
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
	}

}
