/*
 * Called by ResendTimerTask and ForgetResendTimerTask on each one-second run of their timers.
 */
package com.q1.platform.callback;

public interface TickCallBack {
	public void onTick();
}
