/*
 * After a phone registration succeeds, logs in at once with the phone and password it was built
 * with, keeping the loading dialog open with a new message. On error it closes the loading dialog
 * and shows the message.
 */
package com.q1.platform.view;

import com.q1.Servers.ServerManager;
import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class PhoneRegisterLoginCallback implements IQ1SDKCallBack {

	private final String userAccount;
	private final String userPassword;

	PhoneRegisterLoginCallback(RegisterClickListener registerClickListener, String phone, String password) {
		userAccount = phone;
		userPassword = password;
	}

	@Override
	public final void onErrorResponse(Q1SDKError error) {
		DialogManager.getInstance().dismissLoading();
		Q1Utils.ShowTips(error.getMessage());
	}

	@Override
	public final void onResponse(Q1SDKServersCallback response) {
		DialogManager.getInstance().updateLoading("Q1_Tips_AutoLogin");
		// LoginResultCallBack takes over from here and closes the dialogs on success.
		ServerManager.login(userAccount, userPassword, new LoginResultCallBack(this));
	}

}
