/*
 * Final step of register-then-login. On success it saves the response data, passes the response to
 * the SDK's registered login callback when one exists, and closes the loading dialog and all
 * panels. On an error only the loading dialog closes and the message is shown, so the registration
 * panel stays open for another try.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class LoginCompleteCallback implements IQ1SDKCallBack {
    /** 构造方法 */
    LoginCompleteCallback(AccountRegisterLoginCallback callback) {

    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        IQ1SDKCallBack loginCallback = Q1PlatformSDK.getInstance().GetLoginCallBack();
        // SaveData runs whether or not a login callback is registered.
        response.SaveData();
        if (loginCallback != null) {
            loginCallback.onResponse(response);
        }
        DialogManager.getInstance().dismissLoading();
        DialogManager.getInstance().dismissAll();
    }
}
