/*
 * Posted by ResendTickCallBack; it calls the register view's refreshResendText with -1.
 */
package com.q1.platform.view;

final class RegisterCountdownRunnable implements Runnable {

	private Q1RegisterView registerView;

	RegisterCountdownRunnable(Q1RegisterView registerView) {
		this.registerView = registerView;
	}

	@Override
	public final void run() {
		registerView.refreshResendText(-1);
	}

}
