/*
 * Holds, as a lazily created singleton, the SDK's login, register, account-register,
 * forget-password, auto-login and loading dialogs, plus the two verification-code countdowns.
 * Except for showLoading, which replaces any open loading dialog, each show method builds its
 * dialog only when the matching field is null, so a second call while it is open does nothing.
 * Moving forward from login to register or forget-password, or from register to account register,
 * hides the earlier dialog rather than dismissing it, so the back methods can show it again.
 * ResendTimerTask and ForgetResendTimerTask decrement the countdown fields on their Timer threads
 * and call back through the stored TickCallBack.
 */
package com.q1.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.q1.Servers.ServerManager;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1CallBackCode;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;
import com.q1.platform.callback.TickCallBack;

import java.util.Timer;

public final class DialogManager {
	private static DialogManager instance = null;
	private Activity activity;
	private Context context;
	private Dialog loginDialog;
	private Dialog registerDialog;
	private Dialog accountRegisterDialog;
	TickCallBack resendCallBack;
	Timer resendTimer;
	Timer forgetResendTimer;
	TickCallBack forgetResendCallBack;
	private Dialog forgetPwdDialog;
	private Dialog loadingDialog;
	private Q1LoadingView loadingView;
	private Q1AutoLoginView autoLoginView;
	private Dialog autoLoginDialog;
	/**
	 * Seconds left before a new code may be requested. showLogin and showAutoLogin reset it to 0,
	 * and RegisterClickListener allows a resend only at 0 or below.
	 */
	public int resendCountdown = 0;
	int forgetCountdown = 0;
	/**
	 * Set by startRecharge; while it is true, createDialog attaches new dialogs to the recharge
	 * activity instead of the game activity.
	 */
	public boolean rechargeMode = false;

	/**
	 * Builds and shows a dialog over the game activity, or over Q1RechargeView.gRechargeActivity
	 * while rechargeMode is set, and returns null without showing anything when that host is null.
	 * top places the window at the top instead of the centre; trans clears the window background,
	 * which the loading dialog uses.
	 */
	private Dialog createDialog(LinearLayout view, boolean top, boolean trans) {
		Activity hostActivity = activity;
		Dialog dialog = null;
		Log.d("Q1SDK", "gisRechargeActivity:" + rechargeMode);
		if (rechargeMode) {
			hostActivity = Q1RechargeView.gRechargeActivity;
		}
		if (hostActivity != null) {
			dialog = new BackKeyBlockDialog(hostActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			if (trans) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if (top)
				window.setGravity(Gravity.TOP);
			else {
				window.setGravity(Gravity.CENTER);
			}
			// The animation style is looked up by name in the app's resources, so it must exist
			// under that name in the host package; getIdentifier yields 0 if it does not.
			int id = context.getResources().getIdentifier("Anim_scale", "style", context.getPackageName());
			window.setWindowAnimations(id);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.show();
		}
		return dialog;
	}

	public final static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * The context becomes the activity's application context, so activity must not be null.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
	}

	/**
	 * rechargeMode is set before the recharge activity starts, so dialogs created afterwards
	 * attach to it. The order values reach Q1RechargeView through the static SetRecharge call, not
	 * through the intent, and the activity is started with request code 1.
	 */
	public final void startRecharge(int serverId, int userId, int payNum, String orderItem, String orderNo, String orderSign) {
		rechargeMode = true;
		Q1RechargeView.SetRecharge(Q1PlatformSDK.getInstance().GetContext(), serverId, userId, payNum, orderItem, orderNo, orderSign);
		Intent intent = new Intent();
		intent.setClass(activity, Q1RechargeView.class);
		activity.startActivityForResult(intent, 1);
	}

	public final void showLogin(Activity activity, Context context) {
		if (loginDialog == null) {
			// A new login resets both countdowns to 0, so the next StartResend or
			// StartForgetResend starts from a full 60.
			resendCountdown = 0;
			forgetCountdown = 0;
			this.activity = activity;
			this.context = context;
			loginDialog = this.createDialog(new Q1LoginView(this.context), false, false);
		}
	}

	/**
	 * Any open loading dialog is dismissed first, so only one exists at a time. The new one uses a
	 * transparent background and the stored context.
	 */
	public final void showLoading(String message) {
		if (loadingDialog != null) {
			dismissLoading();
		}
		loadingView = new Q1LoadingView(context);
		loadingView.show(message);
		loadingDialog = createDialog(loadingView, false, true);
	}

	public final void showRegister() {
		if (registerDialog == null) {
			// The login dialog is hidden, not dismissed, so backToLoginFromRegister can show the
			// same dialog again.
			if (loginDialog != null)
				loginDialog.hide();
			registerDialog = this.createDialog(new Q1RegisterView(context), false, false);
		}
	}

	public final void showAutoLogin(Activity activity, Context context) {
		if (autoLoginDialog == null) {
			resendCountdown = 0;
			forgetCountdown = 0;
			this.activity = activity;
			this.context = context;
			autoLoginView = new Q1AutoLoginView(this.context);
			// The 3-second refresh timer starts before the dialog exists; the view cancels that
			// timer itself when it is detached.
			autoLoginView.startRefresh();
			autoLoginDialog = this.createDialog(autoLoginView, true, false);
		}
	}

	/**
	 * When a loading dialog is showing, only its message changes. When none exists or it has been
	 * hidden, a new one is shown instead.
	 */
	public final void updateLoading(String message) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			showLoading(message);
		} else {
			loadingView.setMessage(message);
		}
	}

	public final void showAccountRegister() {
		if (accountRegisterDialog == null) {
			if (registerDialog != null)
				registerDialog.hide();
			Q1AccountRegisterView view = new Q1AccountRegisterView(context);
			accountRegisterDialog = createDialog(view, false, false);
			// The loading dialog is created after the account-register dialog so that it sits
			// above it while the bind check runs; AccountRegisterCallback receives the new view.
			getInstance().showLoading("Q1_Check_Bind");
			ServerManager.getInstance().Post_CheckBind(new AccountRegisterCallback(view));
		}
	}

	public final void showForgetPwd() {
		if (forgetPwdDialog == null) {
			if (loginDialog != null)
				loginDialog.hide();
			forgetPwdDialog = createDialog(new Q1ForgetpwdView(context), false, false);
		}
	}

	public final void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Stops both countdown timers and closes every form dialog, including hidden ones. The tick
	 * callbacks are cleared before the timers are cancelled; the tasks read those fields on each
	 * run and skip onTick when they are null. The loading dialog and the countdown values are left
	 * as they are.
	 */
	public final void dismissAll() {
		resendCallBack = null;
		forgetResendCallBack = null;
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		if (forgetResendTimer != null) {
			forgetResendTimer.cancel();
		}
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		loginDialog = null;

		if (registerDialog != null) {
			registerDialog.dismiss();
		}
		registerDialog = null;

		if (accountRegisterDialog != null) {
			accountRegisterDialog.dismiss();
		}
		accountRegisterDialog = null;

		if (forgetPwdDialog != null) {
			forgetPwdDialog.dismiss();
		}
		forgetPwdDialog = null;
		if (autoLoginDialog != null) {
			autoLoginDialog.dismiss();
		}
		autoLoginDialog = null;
	}

	public final void dismissLogin() {
		// Acts only while the login dialog is showing, so a login dialog hidden behind register or
		// forget-password is left in place.
		if (loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
			resendCallBack = null;
			if (resendTimer != null) {
				resendTimer.cancel();
			}
			forgetResendCallBack = null;
			if (forgetResendTimer != null) {
				forgetResendTimer.cancel();
			}
		}
	}

	public final void dismissAutoLogin() {
		if (autoLoginDialog != null) {
			autoLoginDialog.dismiss();
			autoLoginDialog = null;
		}
	}

	/**
	 * Reports Q1_LOGIN_CANCEL to the game's login callback, if one is registered. It closes no
	 * dialog, so callers dismiss the dialogs first.
	 */
	public static void cancelLogin() {
		IQ1SDKCallBack callback = Q1PlatformSDK.getInstance().GetLoginCallBack();
		if (callback != null) {
			callback.onResponse(new Q1SDKServersCallback(Q1CallBackCode.Q1_LOGIN_CANCEL, "取消登录"));
		}
	}

	/**
	 * Stops the register timer but keeps resendCountdown. For example, if the user leaves at 30,
	 * the count stays frozen at 30, and a later StartResend resumes from 30 because 30 is above 5.
	 */
	public final void backToLoginFromRegister() {
		resendCallBack = null;
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		if (loginDialog != null)
			loginDialog.show();
		registerDialog.dismiss();
		registerDialog = null;
	}

	/**
	 * Shows the hidden register dialog again and closes the account-register dialog;
	 * accountRegisterDialog must be non-null here.
	 */
	public final void backToRegister() {
		if (registerDialog != null)
			registerDialog.show();
		accountRegisterDialog.dismiss();
		accountRegisterDialog = null;
	}

	public final void backToLoginFromForget() {
		forgetResendCallBack = null;
		if (forgetResendTimer != null) {
			forgetResendTimer.cancel();
		}
		if (loginDialog != null)
			loginDialog.show();
		forgetPwdDialog.dismiss();
		forgetPwdDialog = null;
	}

	/**
	 * A countdown above 5 resumes; one at 5 or below restarts at 60. The old timer is cancelled so
	 * that only one task decrements the counter. With delay 0 and period 1000, the first tick runs
	 * at once, so 60 becomes 59 immediately and reaches 0 on the 60th tick, about 59 seconds
	 * later, when the task cancels the timer.
	 */
	public final void StartResend(TickCallBack callBack) {
		if (resendCountdown <= 5)
			resendCountdown = 60;
		resendCallBack = callBack;
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
		resendTimer = new Timer();
		ResendTimerTask task = new ResendTimerTask(this);
		resendTimer.schedule(task, 0, 1000);
	}

	/**
	 * Works like StartResend, but for the forget-password countdown, with its own timer and
	 * callback.
	 */
	public final void StartForgetResend(TickCallBack callBack) {
		if (forgetCountdown <= 5)
			forgetCountdown = 60;
		forgetResendCallBack = callBack;
		if (forgetResendTimer != null) {
			forgetResendTimer.cancel();
			forgetResendTimer = null;
		}
		forgetResendTimer = new Timer();
		ForgetResendTimerTask task = new ForgetResendTimerTask(this);
		forgetResendTimer.schedule(task, 0, 1000);
	}

	public final int getForgetCountdown() {
		return this.forgetCountdown;
	}
}
