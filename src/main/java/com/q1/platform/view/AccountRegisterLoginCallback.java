/*
 * Second step of registration. On a successful register reply it changes the loading text and logs
 * in with the same account and password, and LoginCompleteCallback receives the result. On an
 * error it closes the loading dialog and shows the server message.
 */
package com.q1.platform.view;

import com.q1.Servers.ServerManager;
import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class AccountRegisterLoginCallback implements IQ1SDKCallBack {
    /** 帐号 */
    private final String account;
    /** 密码 */
    private final String password;

    /** 构造方法 */
    AccountRegisterLoginCallback(AccountRegisterClickListener listener, String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        // The loading dialog stays open across the login call, and LoginCompleteCallback closes
        // it.
        DialogManager.getInstance().updateLoading("Q1_Tips_AutoLogin");
        ServerManager.login(account, password, new LoginCompleteCallback(this));
    }
}
