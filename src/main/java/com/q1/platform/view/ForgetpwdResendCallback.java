/*
 * Handles a successful verification-code request. It moves the panel to the code step if it is not
 * already there, starts the resend countdown, whose ticks refresh the panel through
 * ForgetpwdCountdownCallback, and closes the loading dialog. The view field is package-visible
 * because the countdown callback reaches the panel through it.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class ForgetpwdResendCallback implements IQ1SDKCallBack {
    /** 忘记密码面板 */
    Q1ForgetpwdView view;

    /** 构造方法 */
    ForgetpwdResendCallback(Q1ForgetpwdView view) {
        this.view = view;
    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        // Because of the flag check, a resend from the code step leaves the panels as they are.
        if (!view.codeStepShown) {
            view.phoneStepPanel.setVisibility(View.GONE);
            view.codeStepPanel.setVisibility(View.VISIBLE);
            view.codeStepShown = true;
        }
        // A new countdown starts on every successful request, including resends.
        DialogManager.getInstance().StartForgetResend(new ForgetpwdCountdownCallback(this));
        DialogManager.getInstance().dismissLoading();
    }
}
