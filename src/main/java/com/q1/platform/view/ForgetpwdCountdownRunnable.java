package com.q1.platform.view;

final class ForgetpwdCountdownRunnable implements Runnable {
    /** 忘记密码面板 */
    private Q1ForgetpwdView view;

    /** 构造方法 */
    ForgetpwdCountdownRunnable(Q1ForgetpwdView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // -1 makes the view read the current forgot-password countdown.
        view.refreshResendText(-1);
    }
}
