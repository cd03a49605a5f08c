/*
 * Finishes a login. On success it saves the response data, hands the response to the game's login
 * callback, then closes the loading dialog and all SDK dialogs. On error it closes only the
 * loading dialog and shows the message, so the form stays open.
 */
package com.q1.platform.view;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class LoginResultCallBack implements IQ1SDKCallBack {

	LoginResultCallBack(PhoneRegisterLoginCallback phoneRegisterLoginCallback) {
	}

	@Override
	public final void onErrorResponse(Q1SDKError error) {
		DialogManager.getInstance().dismissLoading();
		Q1Utils.ShowTips(error.getMessage());
	}

	@Override
	public final void onResponse(Q1SDKServersCallback response) {
		IQ1SDKCallBack loginCallBack = Q1PlatformSDK.getInstance().GetLoginCallBack();
		// The data is saved before the game callback runs, so it is stored by the time the game
		// sees the response.
		response.SaveData();
		if (loginCallBack != null)
			loginCallBack.onResponse(response);
		DialogManager.getInstance().dismissLoading();
		DialogManager.getInstance().dismissAll();
	}

}
