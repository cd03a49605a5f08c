package com.alipay.sdk.util;

/** Stand-in for Alipay's H5 pay result (see PayTask): only the return URL. */
public class H5PayResultModel {
	private final String returnUrl;

	public H5PayResultModel(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}
}
