/*
 * Drives the two-step forgot-password panel: a phone step that requests a verification code and a
 * code step that submits it. The codeStepShown flag, which ForgetpwdResendCallback also sets,
 * decides whether back returns to the phone step or leaves the panel. Submitting a code starts a
 * check thread, and its reply goes to ForgetpwdLoginCallback, which logs in with the phone number
 * and the code.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.Servers.request.ForgetPwdCheckThread;
import com.q1.platform.Q1Utils;

final class ForgetpwdClickListener implements View.OnClickListener {
    /** 忘记密码面板 */
    private Q1ForgetpwdView view;

    /** 构造方法 */
    ForgetpwdClickListener(Q1ForgetpwdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        if (v == view.rightImage) {
            DialogManager.getInstance().dismissAll();
            DialogManager.cancelLogin();
        } else if (v == view.leftImage) {
            // On the code step, back only swaps the panels and clears the flag. On the phone step
            // it returns to the login screen.
            if (view.codeStepShown) {
                view.phoneStepPanel.setVisibility(View.VISIBLE);
                view.codeStepPanel.setVisibility(View.GONE);
                view.codeStepShown = false;
            } else {
                DialogManager.getInstance().backToLoginFromForget();
            }
        } else if (view.forgetPwdButton == v) {
            Q1ForgetpwdView.requestVerifyCode(view);
        } else if (view.resendText == v) {
            // Resend taps are ignored while the shared countdown is above zero; for example, with
            // 12 left a tap does nothing.
            if (DialogManager.getInstance().getForgetCountdown() <= 0) {
                Q1ForgetpwdView.requestVerifyCode(view);
            }
        } else if (view.verifyLoginButton == v) {
            final String phoneNumber = view.phoneEdit.getText().toString();
            final String verifyCode = view.verifyCodeEdit.getText().toString();

            // Only the code is checked for emptiness here; the phone number is read from the first
            // step's field as it stands.
            if (Q1Utils.IsNullOrEmpty(verifyCode)) {
                Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PWInfo");
            } else {
                DialogManager.getInstance().showLoading("Q1_Tips_Logining");
                ForgetPwdCheckThread checkThread;
                checkThread = new ForgetPwdCheckThread(phoneNumber, verifyCode,
                        new ForgetpwdLoginCallback(this, phoneNumber, verifyCode));
                checkThread.start();
            }
        }
    }
}
