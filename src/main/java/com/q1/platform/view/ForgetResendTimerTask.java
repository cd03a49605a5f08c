/*
 * Ticks the forget-password countdown once per timer run. It decrements the count, notifies the
 * callback if one is set, and cancels the manager's timer at zero or below.
 */
package com.q1.platform.view;

import java.util.TimerTask;

final class ForgetResendTimerTask extends TimerTask {

	private DialogManager manager;

	ForgetResendTimerTask(DialogManager dialogManager) {
		this.manager = dialogManager;
	}

	@Override
	public final void run() {
		this.manager.forgetCountdown--;
		if (this.manager.forgetResendCallBack != null)
			this.manager.forgetResendCallBack.onTick();
		if (this.manager.forgetCountdown <= 0) {
			this.manager.forgetResendTimer.cancel();
		}

	}

}
