/*
 * Timer job for the auto-login panel: it cancels the panel's refresh timer and posts the refresh
 * runnable to the panel's handler.
 */
package com.q1.platform.view;

import java.util.TimerTask;

final class AutoLoginTimerTask extends TimerTask {
    /** 自动登录面板 */
    private Q1AutoLoginView view;

    /** 构造方法 */
    AutoLoginTimerTask(Q1AutoLoginView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Cancelling the timer stops any further runs, so the refresh is posted only once.
        view.refreshTimer.cancel();
        // Posting through the handler moves the refresh off the timer's thread.
        view.handler.post(view.refreshRunnable);
    }
}
