/*
 * Routes clicks in the phone register view by comparing the clicked view against the view's
 * fields.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.Servers.request.PhoneRegisterCheckThread;
import com.q1.platform.Q1Utils;

final class RegisterClickListener implements android.view.View.OnClickListener {

	private Q1RegisterView registerView;

	RegisterClickListener(Q1RegisterView registerView) {
		this.registerView = registerView;
	}

	@Override
	public final void onClick(View view) {
		if (view == registerView.rightImage) {
			// Closes all SDK dialogs, then reports the login as cancelled.
			DialogManager.getInstance().dismissAll();
			DialogManager.cancelLogin();
		} else if (view == registerView.leftImage) {
			// Back from the code step returns to the phone step; back from the phone step returns to
			// the login dialog.
			if (registerView.codeStepShown) {
				registerView.phoneStepPanel.setVisibility(View.VISIBLE);
				registerView.codeStepPanel.setVisibility(View.GONE);
				registerView.codeStepShown = false;
			} else {
				DialogManager.getInstance().backToLoginFromRegister();
			}
		} else if (view == registerView.accountRegisterText) {
			DialogManager.getInstance().showAccountRegister();
		} else if (registerView.getCaptchaButton == view) {
			Q1RegisterView.requestVerifyCode(registerView);
		} else if (registerView.resendText == view) {
			// A resend is allowed only once the countdown has run down to 0 or below.
			if (DialogManager.getInstance().resendCountdown <= 0)
				Q1RegisterView.requestVerifyCode(registerView);
		} else if (registerView.registerButton == view) {
			String phone = registerView.phoneEdit.getText().toString();
			// The verification-code field is read as the password; it is sent to
			// PhoneRegisterCheckThread and later used to log in.
			String password = registerView.verifyCodeEdit.getText().toString();
			// bind is true only when the server allowed binding and the checkbox is ticked;
			// bindMode 1 with the box unticked sends 0.
			boolean bind = registerView.bindMode == 1;
			if (bind)
				bind = registerView.bindCheckBox.isChecked();
			// Only the code is checked here; the phone number goes to the server as typed.
			if (Q1Utils.IsNullOrEmpty(password)) {
				Q1Utils.ShowTipsEx(registerView.context, "Q1_Tips_PWInfo");
				return;
			}
			DialogManager.getInstance().showLoading("Q1_Tips_Logining");
			// The request runs on its own thread, and PhoneRegisterLoginCallback then logs in with
			// the same phone and code.
			PhoneRegisterCheckThread requestThread = new PhoneRegisterCheckThread(phone, password, bind ? 1 : 0, new PhoneRegisterLoginCallback(this, phone, password));
			requestThread.start();
		}
	}

}
