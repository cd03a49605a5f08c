/*
 * Account-registration form, inflated by name from the q1_activity_account_register_view layout
 * and stretched to fill the dialog. The constructor looks up its widgets by resource name through
 * Q1Utils.SetViewListener. The back, right and register controls each get their own
 * AccountRegisterClickListener; the two edit fields get none. The bind checkbox starts unchecked,
 * and updateBindVisibility shows it only when mode is 1.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;

@SuppressLint("NewApi")
public class Q1AccountRegisterView extends LinearLayout {

	/**
	 * Starts at 0. Code that sets it must then call updateBindVisibility, because changing the
	 * field alone does not change the checkbox.
	 */
	int mode = 0;
	Context context;
	ImageView backButton;
	EditText accountEdit;
	EditText passwordEdit;
	ImageView rightButton;
	Button registerButton;
	CheckBox bindCheckBox;
	
	private LinearLayout.LayoutParams layoutParams;

	public Q1AccountRegisterView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1.0f;
		View rootView = LayoutInflater.from(context).inflate(ServerUtil.getLayoutRes(context, "q1_activity_account_register_view"), null);
		addView(rootView, layoutParams);
		backButton = (ImageView) Q1Utils.SetViewListener(rootView, context,
				"ks_actionbar_left_img", new AccountRegisterClickListener(this));
		Q1Utils.SetTextView(rootView, context, "ks_actionbar_title",
				"Account_Register");
		accountEdit = (EditText) Q1Utils.SetViewListener(rootView, context,
				"ks_passport_edit");
		passwordEdit = (EditText) Q1Utils.SetViewListener(rootView, context,
				"passport_pwd_edit");
		rightButton = (ImageView) Q1Utils.SetViewListener(rootView, context,
				"ks_actionbar_right", new AccountRegisterClickListener(this));
		registerButton = (Button) Q1Utils.SetViewListener(rootView, context,
				"ks_passport_login_button", new AccountRegisterClickListener(this));
		
		bindCheckBox = (CheckBox) Q1Utils.SetViewListener(rootView, context,
				"q1_phone_register_bind", View.GONE);
		bindCheckBox.setChecked(false);
		// Runs here while mode is still 0, so the checkbox stays hidden until mode is set to 1 and
		// this method runs again.
		updateBindVisibility();		
	}
	
	final void updateBindVisibility() {
		if (mode == 1)
			bindCheckBox.setVisibility(View.VISIBLE);
		else
			bindCheckBox.setVisibility(View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
