/*
 * Cancel-button handler for a web page's prompt dialog. It cancels the stored JsPromptResult, so
 * the page's prompt call ends without an entered value.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * 网页输入框点击取消按钮监听器
 *
 */
final class JsPromptCancelListener implements DialogInterface.OnClickListener {
	/** 结果对象 */
	private final JsPromptResult result;

    /** 构造方法 */
    JsPromptCancelListener(Q1WebChromeClient client, final JsPromptResult result) {
		this.result = result;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The JavaScript prompt call returns null to the page when the result is cancelled.
		result.cancel();
	}
}
