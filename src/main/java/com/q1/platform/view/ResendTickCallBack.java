/*
 * Called on the resend Timer thread each second. It posts the register view's countdownTask to
 * that view's handler, so the text updates on the handler's thread.
 */
package com.q1.platform.view;

import com.q1.platform.callback.TickCallBack;

final class ResendTickCallBack implements TickCallBack {
	
	private RegisterCallBack owner;

	ResendTickCallBack(RegisterCallBack registerCallBack) {
		owner = registerCallBack;
	}

	@Override
	public final void onTick() {
		owner.registerView.handler.post(owner.registerView.countdownTask);
	}

}
