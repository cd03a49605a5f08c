/*
 * Runs when the loading dialog times out: it shows a timeout tip and then closes the loading
 * dialog.
 */
package com.q1.platform.view;

import com.q1.platform.Q1Utils;

final class LoadingTimeoutRunnable implements Runnable {
    /** 构造方法 */
    LoadingTimeoutRunnable(Q1LoadingView view) {

    }

    @Override
    public final void run() {
        Q1Utils.ShowTips("联接超时，请重试!");
        DialogManager.getInstance().dismissLoading();
    }
}
