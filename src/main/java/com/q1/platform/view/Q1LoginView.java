/*
 * Builds the login screen from an inflated layout: the action bar's left image is hidden, and the
 * right image, quick-register and forgot-password links, login button and quick-login link each
 * get a LoginClickListener bound to this view. The account and password fields are pre-filled from
 * the UserInfoStore singleton. login shows the loading overlay, then sends the given credentials
 * through ServerManager with a LoginViewCallback for this view.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.Servers.ServerManager;
import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;
import com.q1.platform.UserInfoStore;

/*
 * 登录页面
 */
@SuppressLint("NewApi")
public class Q1LoginView extends LinearLayout {
	private LayoutParams layoutParams;

	TextView forgetPwdText;
	Button loginButton;

	TextView quickLoginText;
	TextView quickRegisterText;

	ImageView actionRightImage;
	Context context;

	public Q1LoginView(final Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		// 填充布局参数对象
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.weight = 1.f;
		// 填充布局参数。载入UI布局文件。
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; addView then applies the fill-parent, weight-1 params.
		View view = inflater.inflate(ServerUtil.getLayoutRes(context, "q1_activity_login_view"), null);
		addView(view, layoutParams);
		// The left action-bar image gets View.GONE and no listener.
		Q1Utils.SetViewListener(view, context, "ks_actionbar_left_img", View.GONE);
		actionRightImage = (ImageView) Q1Utils.SetViewListener(view, context, "ks_actionbar_right", new LoginClickListener(this));

		quickRegisterText = (TextView) Q1Utils.SetViewListener(view, context, "ks_passport_quick_register", new LoginClickListener(this));
		forgetPwdText = (TextView) Q1Utils.SetViewListener(view, context, "ks_passport_forget_pwd", new LoginClickListener(this));
		loginButton = (Button) Q1Utils.SetViewListener(view, context, "ks_passport_login_button", new LoginClickListener(this));
		accountEdit = (EditText) Q1Utils.SetViewListener(view, context, "ks_passport_edit");
		// accountEdit and passwordEdit are declared below the constructor but are plain instance
		// fields, so assigning them here works.
		accountEdit.setText(UserInfoStore.getInstance().getUserName());
		passwordEdit = (EditText) Q1Utils.SetViewListener(view, context, "passport_pwd_edit");
		// Filled with the stored password as-is.
		passwordEdit.setText(UserInfoStore.getInstance().getPassword());

		quickLoginText = (TextView) Q1Utils.SetViewListener(view, context, "ks_passport_quick_login", new LoginClickListener(this));
	}

	EditText accountEdit;
	EditText passwordEdit;

	/**
	 * Does not read the edit fields itself; the caller passes the account and password to send.
	 */
	public final void login(String account, String password) {

		DialogManager.getInstance().showLoading("Q1_Tips_Logining");
		// The outcome goes to LoginViewCallback, which is given this view.
		ServerManager.login(account, password, new LoginViewCallback(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
