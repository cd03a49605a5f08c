/*
 * Key listener for the web page's prompt dialog. It logs each key code and event and reports every
 * key as handled.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 网页输入框键盘按键点击监听器
 *
 */
final class JsPromptKeyListener implements DialogInterface.OnKeyListener {
    /** 构造方法 */
    JsPromptKeyListener(Q1WebChromeClient client) {}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
		// Returning true consumes the key, so the dialog's default key handling, such as back
		// dismissing it, does not run.
		return true;
	}
}
