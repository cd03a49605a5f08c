package com.q1.Servers;

/**
 * Requests to the account server; ServerUtil.getUrl gives each its URL.
 */
public enum ServerAction {
	/**
	 * getUrl appends the constant's name to the base URL, so renaming a constant changes the
	 * address it posts to.
	 */
	Login, AccountRegister, CheckBind, PhoneRegister, PhoneRegisterCheck, ForgetPwd, ForgetPwdCheck,
	StartLog, LoginLog
}
