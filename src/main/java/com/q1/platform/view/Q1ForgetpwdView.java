/*
 * Builds the forgotten-password screen from an inflated layout with two panels, wiring its
 * action-bar images, button and resend text to ForgetpwdClickListener instances bound to this
 * view. The resend countdown lives in the DialogManager singleton rather than here, so
 * refreshResendText reads it from there and a freshly built view shows a countdown already in
 * progress. requestVerifyCode checks that countdown and the phone field, then shows loading and
 * starts a ForgetPwdThread whose ForgetpwdResendCallback gets this view. The handler exists only
 * from construction until the view detaches.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.Servers.request.ForgetPwdThread;
import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;

@SuppressLint("NewApi")
public class Q1ForgetpwdView extends LinearLayout
{
	private LayoutParams layoutParams;
	ImageView leftImage;
	ImageView rightImage;

	
	Button forgetPwdButton;

	RelativeLayout phoneStepPanel;
	RelativeLayout codeStepPanel;
	EditText phoneEdit;
	
	TextView resendText;
    /**
     * Starts false to match the code panel, which the constructor creates with View.GONE.
     */
    boolean codeStepShown = false;

	EditText verifyCodeEdit;
	Button verifyLoginButton;
	
	/**
	 * Created in the constructor and set to null in onDetachedFromWindow, so anything posting
	 * through it after detach finds null.
	 */
	Handler handler = null;
	
	Context context;

	public Q1ForgetpwdView(final Context context)
	{
		super(context);
		handler = new Handler();
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		
		// 填充布局参数对象
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        layoutParams.weight = 1.f;
        // 填充布局参数。载入UI布局文件。
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; addView below supplies the fill-parent, weight-1 layout params.
        View view = inflater.inflate(ServerUtil.getLayoutRes(context, "q1_activity_forgetpwd_view"),
                                     null);
        addView(view,layoutParams);
        
        leftImage = (ImageView)Q1Utils.SetViewListener(view, context, "ks_actionbar_left_img", new ForgetpwdClickListener(this));
        Q1Utils.SetTextView(view, context, "ks_actionbar_title", "ForgetPwd");
        rightImage= (ImageView)Q1Utils.SetViewListener(view, context, "ks_actionbar_right", new ForgetpwdClickListener(this));

        forgetPwdButton = (Button)Q1Utils.SetViewListener(view, context, "q1_passport_forget_pwd_button", new ForgetpwdClickListener(this));
		
		phoneStepPanel = (RelativeLayout)Q1Utils.SetViewListener(view, context, "q1_forget_pwd_view1", View.VISIBLE);
		codeStepPanel = (RelativeLayout)Q1Utils.SetViewListener(view, context, "q1_forget_pwd_view2", View.GONE);
		
		codeStepShown = false;
		phoneEdit = (EditText)Q1Utils.SetViewListener(view, context, "passport_fogetpwd_edit");
		resendText = (TextView)Q1Utils.SetViewListener(view, context, "q1_text_register_phone_resend", View.VISIBLE, new ForgetpwdClickListener(this));
		verifyCodeEdit = (EditText)Q1Utils.SetViewListener(view, context, "q1_input_phone_register_edit");
		verifyLoginButton = (Button)Q1Utils.SetViewListener(view, context, "q1_register_phone_button", new ForgetpwdClickListener(this));
		
		refreshResendText(DialogManager.getInstance().getForgetCountdown());
	}
	
	
	/**
	 * -1 is a sentinel meaning read the live countdown from DialogManager; above zero, e.g. 30,
	 * shows '30秒后重新获取' in black, anything else shows '重新发送' in blue.
	 */
	final void refreshResendText(int countdown) {
		
		if(countdown == -1)
			countdown = DialogManager.getInstance().getForgetCountdown();
		if (countdown > 0) {
			resendText.setText(countdown + "秒后重新获取");
			resendText.setTextColor(ServerUtil.getColorRes(context, "black"));
		} else {
			resendText.setText("重新发送");
			resendText.setTextColor(ServerUtil.getColorRes(context, "kscolorBlue"));
		}
	}

	// 传入的倒计时不使用，始终按当前倒计时刷新
	static void updateResendText(Q1ForgetpwdView view, int countdown) {
		view.refreshResendText(-1);
	}

	// 校验手机号后请求验证码
	static void requestVerifyCode(Q1ForgetpwdView view) {
		// While a countdown is running no request is sent; only then is the phone checked, for
		// emptiness and for fewer than 11 characters, so a 10-character entry is rejected and
		// nothing checks that it is digits.
		if (DialogManager.getInstance().getForgetCountdown() > 0) {
			Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegisteringResend");
		} else {
			String phone = view.phoneEdit.getText().toString();
			if (Q1Utils.IsNullOrEmpty(phone)) {
				Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegister");
			} else if (phone.length() < 11) {
				Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegister_len");
			} else {
				// Loading is shown on the calling thread before the request thread starts.
				DialogManager.getInstance().showLoading("Q1_Tips_PhoneRegistering");
				ForgetpwdResendCallback callback = new ForgetpwdResendCallback(view);
				new ForgetPwdThread(phone, callback).start();
			}
		}
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler = null;
    }
    /**
     * Built during field initialisation, so it holds this view from construction on.
     */
    Runnable countdownTask = new ForgetpwdCountdownRunnable(this);
}
