/*
 * Routes taps on the registration panel. Close cancels the whole login flow, back returns to the
 * register screen, and the register button checks the input before starting a registration request
 * on a background thread. The request's reply goes to AccountRegisterLoginCallback, which then
 * logs in with the same credentials.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.Servers.request.AccountRegisterThread;
import com.q1.platform.Q1Utils;

final class AccountRegisterClickListener implements View.OnClickListener {
    /** 账号注册面板 */
    private Q1AccountRegisterView registerView;

    /** 构造方法 */
    AccountRegisterClickListener(Q1AccountRegisterView view) {
        registerView = view;
    }

    @Override
    public final void onClick(final View v) {
        // Views are compared by reference with the panel's fields, so only these three buttons do
        // anything.
        if (v == registerView.rightButton) {
            // Every dialog of the flow is dismissed before the static cancelLogin call runs.
            DialogManager.getInstance().dismissAll();
            DialogManager.cancelLogin();
        } else if (v == registerView.backButton) {
            DialogManager.getInstance().backToRegister();
        } else if (registerView.registerButton == v) {
            final String account = registerView.accountEdit.getText().toString();
            final String password = registerView.passwordEdit.getText().toString();
            // The checkbox is ignored unless mode is 1. For example, with mode 0 and the box
            // ticked, bind 0 is still sent.
            final int bind = (registerView.mode == 1
                              ? (registerView.bindCheckBox.isChecked() ? 1 : 0)
                              : 0);

            // The checks run in order and stop at the first failure: empty account, empty
            // password, account shorter than 4, password shorter than 6. For example, "abc" with
            // "123456" fails on the account length.
            if (Q1Utils.IsNullOrEmpty(account)) {
                Q1Utils.ShowTipsEx(registerView.context, "Q1_Tips_Account_User");
            } else if (Q1Utils.IsNullOrEmpty(password)) {
                Q1Utils.ShowTipsEx(registerView.context, "Q1_Tips_Account_Pw");
            } else if (account.length() < 4) {
                Q1Utils.ShowTipsEx(registerView.context, "Q1_Tips_Account_Edit");
            } else if (password.length() < 6) {
                Q1Utils.ShowTipsEx(registerView.context, "Q1_Tips_PWInfo_Eidt");
            } else {
                // The loading dialog stays up until AccountRegisterLoginCallback or a later step
                // dismisses it.
                DialogManager.getInstance().showLoading("Q1_Tips_AccountR_Wait");
                AccountRegisterThread registerThread;
                // Account and password go to the callback so that a successful registration can
                // log in without reading the fields again.
                registerThread = new AccountRegisterThread(account, password, bind,
                        new AccountRegisterLoginCallback(this, account, password));
                registerThread.start();
            }
        }
    }
}
