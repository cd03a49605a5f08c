/*
 * Final step of the forgot-password login. On success it saves the response data and passes the
 * response to the SDK's registered login callback, if there is one, then closes the loading dialog
 * and every panel. On an error it only closes the loading dialog and shows the message, so the
 * panels stay open.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class ForgetpwdLoginCompleteCallback implements IQ1SDKCallBack {
    /** 构造方法 */
    ForgetpwdLoginCompleteCallback(ForgetpwdLoginCallback callback) {

    }

    @Override
    public final void onErrorResponse(final Q1SDKError error) {
        DialogManager.getInstance().dismissLoading();
        Q1Utils.ShowTips(error.getMessage());
    }

    @Override
    public final void onResponse(final Q1SDKServersCallback response) {
        IQ1SDKCallBack loginCallback = Q1PlatformSDK.getInstance().GetLoginCallBack();
        // The data is saved even when no login callback is registered.
        response.SaveData();
        if (loginCallback != null) {
            loginCallback.onResponse(response);
        }
        DialogManager.getInstance().dismissLoading();
        // Panels close only after the host callback has returned.
        DialogManager.getInstance().dismissAll();
    }
}
