/*
 * Timer job for the loading dialog. It posts the dialog's timeout task to the dialog's handler, so
 * the timeout runs on the handler's thread rather than the timer's.
 */
package com.q1.platform.view;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {
    /** 加载面板 */
    private Q1LoadingView view;

    /** 构造方法 */
    LoadingTimerTask(Q1LoadingView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.handler.post(view.timeoutTask);
    }
}
