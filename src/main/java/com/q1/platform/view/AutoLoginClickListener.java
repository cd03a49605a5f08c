/*
 * Lets the user leave the auto-login panel by tapping the switch text or icon. It clears the saved
 * login session, closes the panel and opens the normal login with a null callback argument.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.UserInfoStore;

final class AutoLoginClickListener implements View.OnClickListener {
    /** 自动登录面板 */
    private Q1AutoLoginView view;

    /** 构造方法 */
    AutoLoginClickListener(Q1AutoLoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        if (v == view.switchText || v == view.switchIcon) {
            // The session is overwritten with an empty value and 0 before the new login starts.
            UserInfoStore.getInstance().saveLoginSession("", 0);
            DialogManager.getInstance().dismissAutoLogin();
            Q1PlatformSDK.getInstance().Q1SDKLogin(view.context, null);
        }
    }
}
