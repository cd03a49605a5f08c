/*
 * Handles the server's reply to a verification-code request from the phone register view.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

final class RegisterCallBack implements IQ1SDKCallBack {

	Q1RegisterView registerView;

	RegisterCallBack(Q1RegisterView phoneRegisterView) {
		registerView = phoneRegisterView;
	}

	@Override
	public final void onErrorResponse(Q1SDKError error) {
		DialogManager.getInstance().dismissLoading();
		Q1Utils.ShowTips(error.getMessage());
	}

	@Override
	public final void onResponse(Q1SDKServersCallback response) {
		// The first success switches from the phone step to the code step; a resend while the code
		// step is showing skips this.
		if (!registerView.codeStepShown) {
			registerView.phoneStepPanel.setVisibility(View.GONE);
			registerView.codeStepPanel.setVisibility(View.VISIBLE);
			registerView.codeStepShown = true;
		}
		// RegisterClickListener reads the bind checkbox only when this value is 1.
		registerView.bindMode = response.getCanBind();
		// Starts or resumes the resend countdown, with each tick forwarded to this register view.
		DialogManager.getInstance().StartResend(new ResendTickCallBack(this));
		DialogManager.getInstance().dismissLoading();
	}

}
