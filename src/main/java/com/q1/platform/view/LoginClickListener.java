/*
 * Routes clicks in the login view by comparing the clicked view against the view's fields.
 */
package com.q1.platform.view;

import android.view.View;

import com.q1.platform.Q1Utils;

final class LoginClickListener implements android.view.View.OnClickListener {

	private Q1LoginView loginView;

	LoginClickListener(Q1LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public final void onClick(View view) {
		if (view == loginView.actionRightImage) {
			// The dialog is dismissed first, because cancelLogin only notifies the game.
			DialogManager.getInstance().dismissLogin();
			DialogManager.cancelLogin();
		} else if (view == loginView.quickRegisterText) {
			DialogManager.getInstance().showRegister();
		} else if (view == loginView.forgetPwdText) {
			DialogManager.getInstance().showForgetPwd();
		} else if (view == loginView.loginButton) {
			// Checks run in order and stop at the first failure: empty account, empty password,
			// account shorter than 4, password shorter than 6. For example, account abc with
			// password 123456 fails the third check and shows Q1_Tips_UserInfo_Edit.
			String userName = loginView.accountEdit.getText().toString();
			String pwd = loginView.passwordEdit.getText().toString();
			if (Q1Utils.IsNullOrEmpty(userName)) {
				Q1Utils.ShowTipsEx(loginView.context, "Q1_Tips_UserInfo");
				return;
			}
			if (Q1Utils.IsNullOrEmpty(pwd)) {
				Q1Utils.ShowTipsEx(loginView.context, "Q1_Tips_PWInfo");
				return;
			}
			if (userName.length() < 4) {
				Q1Utils.ShowTipsEx(loginView.context, "Q1_Tips_UserInfo_Edit");
				return;
			}
			if (pwd.length() < 6) {
				Q1Utils.ShowTipsEx(loginView.context, "Q1_Tips_PWInfo_Eidt");
				return;
			}
			loginView.login(userName, pwd);
		} else if (loginView.quickLoginText == view) {
			// Quick login passes an empty account and password to the view's login method.
			loginView.login("", "");
			return;
		}
	}

}
