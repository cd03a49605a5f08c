/*
 * Runnable that closes the shared loading dialog when it runs.
 */
package com.q1.platform.view;

final class DismissLoadingTask implements Runnable {

	DismissLoadingTask(Q1RechargeView rechargeView) {
	}

	@Override
	public final void run() {
		DialogManager.getInstance().dismissLoading();
	}

}
