/*
 * Links countdown ticks to the UI: each tick posts the forgot-password panel's countdown task to
 * that panel's handler. The panel is reached through the resend callback that created this object.
 */
package com.q1.platform.view;

import com.q1.platform.callback.TickCallBack;

final class ForgetpwdCountdownCallback implements TickCallBack {
    /** 忘记密码重发回调 */
    private ForgetpwdResendCallback callback;

    /** 构造方法 */
    ForgetpwdCountdownCallback(ForgetpwdResendCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onTick() {
        // Posting instead of calling directly runs the refresh on the handler's thread rather than
        // the ticking thread.
        this.callback.view.handler.post(this.callback.view.countdownTask);
    }
}
