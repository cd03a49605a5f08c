/*
 * Handles the server reply that says whether a new account may be bound, and stores that answer on
 * the registration panel. Both outcomes close the loading dialog. An error shows the server's
 * message; a success records the mode, shows a bind prompt when it is 1 and refreshes the bind
 * controls.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class AccountRegisterCallback implements IQ1SDKCallBack {
    /** 账号注册面板 */
    private Q1AccountRegisterView registerView;

    /** 构造方法 */
    AccountRegisterCallback(Q1AccountRegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        // The click listener reads mode later, and the bind checkbox counts only when mode is 1.
        registerView.mode = response.getCanBind();
        if (registerView.mode == 1) {
            Q1Utils.ShowTipsEx(registerView.context, "Q1_CheckFinish_Bind");
        }
        // Runs after mode is set so that visibility reflects the new value.
        registerView.updateBindVisibility();
        DialogManager.getInstance().dismissLoading();
    }
}
