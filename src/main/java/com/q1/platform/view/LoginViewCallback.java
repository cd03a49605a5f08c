/*
 * Receives the login result for the main login panel. On success it saves the data, notifies the
 * registered SDK login callback if there is one, and then closes the loading dialog and all
 * panels. On failure it closes only the loading dialog and shows the server message.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class LoginViewCallback implements IQ1SDKCallBack {
    /** 构造方法 */
    LoginViewCallback(Q1LoginView view) {

    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        IQ1SDKCallBack loginCallback = Q1PlatformSDK.getInstance().GetLoginCallBack();
        // The data is saved before the host is notified, and the panels close only after the host
        // callback returns.
        response.SaveData();
        if (loginCallback != null) {
            loginCallback.onResponse(response);
        }
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().dismissAll();
    }
}
