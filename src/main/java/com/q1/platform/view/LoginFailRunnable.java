/*
 * Ends the auto-login panel. It gives the SDK's login callback a response built around the last
 * saved login session, with the other fields zero or empty, and then closes all dialogs.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.UserInfoStore;
import com.q1.platform.callback.IQ1SDKCallBack;

final class LoginFailRunnable implements Runnable {
    /** 构造方法 */
    LoginFailRunnable(Q1AutoLoginView view) {

    }

    @Override
    public final void run() {
        IQ1SDKCallBack callback = Q1PlatformSDK.getInstance().GetLoginCallBack();
        if (callback != null) {
            // The session is read from UserInfoStore when this runs, so the callback receives
            // whatever was saved most recently.
            callback.onResponse(new Q1SDKServersCallback(0, "", 0, 0, UserInfoStore.getInstance().getLastLoginSession(), "", ""));
        }
        // Dialogs close even when no callback is registered.
        DialogManager.getInstance().dismissAll();
    }
}
