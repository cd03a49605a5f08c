/*
 * Decrements resendCountdown once per run and notifies the callback if one is set. When the count
 * reaches 0 or below, it cancels the manager's timer.
 */
package com.q1.platform.view;

import java.util.TimerTask;

final class ResendTimerTask extends TimerTask {

	private DialogManager manager;

	ResendTimerTask(DialogManager dialogManager) {
		manager = dialogManager;
	}

	@Override
	public final void run() {
		manager.resendCountdown--;
		if (manager.resendCallBack != null)
			manager.resendCallBack.onTick();
		if (manager.resendCountdown <= 0) {
			manager.resendTimer.cancel();
		}
	}
}
