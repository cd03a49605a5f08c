package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for Alipay's PayTask (a billing service that can't be had here). It recognises
 * Alipay H5 pay links and answers every payment unpaid: no return URL. Only a test's own
 * call to {@link #setReturnUrl(String)} makes it answer paid.
 */
public class PayTask {
	private static String returnUrl;

	public PayTask(Activity activity) {
	}

	/** For tests only: the return URL that h5Pay answers, as after a paid order. */
	public static void setReturnUrl(String url) {
		returnUrl = url;
	}

	public String fetchOrderInfoFromH5PayUrl(String url) {
		return url != null && url.contains("alipay.com") ? url : null;
	}

	public H5PayResultModel h5Pay(String payUrl, boolean showLoading) {
		return new H5PayResultModel(returnUrl);
	}
}
