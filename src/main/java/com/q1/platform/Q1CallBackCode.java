/*
 * Return codes for SDK callbacks; Q1SDKInit reports Q1_INIT_FFINSIH, or Q1_Error when the app id
 * or key is missing.
 */
package com.q1.platform;

public final class Q1CallBackCode {
	public static final int Q1_OK = 1;
	public static final int Q1_Error = -1;
	public static final int Q1_INIT_FFINSIH = 2;		// 初始化完成
	public static final int Q1_PAY_SUCCESS = 3;			// 支付成功
	public static final int Q1_PAY_CANCEL = 4;			// 取消支付
	public static final int Q1_LOGIN_CANCEL = 5;		// 取消登录
	public static final int Q1_NET_TIME_OUT = 4504;		// 网络超时
}
