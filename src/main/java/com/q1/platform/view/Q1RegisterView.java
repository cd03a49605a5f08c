/*
 * Builds the phone-registration screen from an inflated layout with a phone panel and a
 * verification-code panel, wiring action-bar images, account-register link, captcha button, resend
 * text and register button to RegisterClickListener instances bound to this view. The resend
 * countdown is read from DialogManager.resendCountdown rather than kept here, so a new view picks
 * up a countdown already running. refreshResendText also sets the bind check box's visibility from
 * bindMode each time it runs. requestVerifyCode checks the countdown and phone field, then shows
 * loading and starts a PhoneRegisterThread with a RegisterCallBack for this view.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.Servers.request.PhoneRegisterThread;
import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;

@SuppressLint("NewApi")
public class Q1RegisterView extends LinearLayout
{
    private LayoutParams layoutParams;
    Context context;
    ImageView leftImage;
    ImageView rightImage;
    
    TextView accountRegisterText;

    EditText phoneEdit;
    Button getCaptchaButton;
    
    RelativeLayout phoneStepPanel;
    RelativeLayout codeStepPanel;
    
    TextView resendText;
    /**
     * Starts false to match the code panel, created with View.GONE.
     */
    boolean codeStepShown = false;
    /**
     * Set in the constructor and nulled in onDetachedFromWindow, so it is null once the view has
     * detached.
     */
    Handler handler = null;
    /**
     * Only the value 1 makes refreshResendText show bindCheckBox; any other value hides it.
     */
    int bindMode = 0;
    
    CheckBox bindCheckBox;

    EditText verifyCodeEdit;
    Button registerButton;

    public Q1RegisterView(final Context context)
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
        // Inflated with no parent; addView supplies the fill-parent, weight-1 params.
        View view = inflater.inflate(ServerUtil.getLayoutRes(context, "q1_activity_phone_register_view"),
                                     null);
        addView(view,layoutParams);
        
        leftImage = (ImageView)Q1Utils.SetViewListener(view, context, "ks_actionbar_left_img", new RegisterClickListener(this));
        Q1Utils.SetTextView(view, context, "ks_actionbar_title", "Phone_Register");
        rightImage= (ImageView)Q1Utils.SetViewListener(view, context, "ks_actionbar_right", new RegisterClickListener(this));
        
        accountRegisterText = (TextView)Q1Utils.SetViewListener(view, context, "q1_email_register__text", new RegisterClickListener(this));
        
        phoneEdit = (EditText)Q1Utils.SetViewListener(view, context, "phone_register_edit");
        getCaptchaButton = (Button)Q1Utils.SetViewListener(view, context, "q1_register_phone_get_captcha_button", new RegisterClickListener(this));

        phoneStepPanel = (RelativeLayout)Q1Utils.SetViewListener(view, context, "q1_relative_phone_register1", View.VISIBLE);
        codeStepPanel = (RelativeLayout)Q1Utils.SetViewListener(view, context, "q1_relative_phone_register2", View.GONE);
        codeStepShown = false;
        resendText = (TextView)Q1Utils.SetViewListener(view, context, "q1_text_register_phone_resend", View.VISIBLE, new RegisterClickListener(this));
        registerButton = (Button)Q1Utils.SetViewListener(view, context, "q1_register_phone_button", new RegisterClickListener(this));
        
        // Passes View.GONE for the register check and web text views, and for the bind check box
        // below, which also starts unchecked.
        Q1Utils.SetViewListener(view, context, "q1_register_phone_check", View.GONE);
        Q1Utils.SetViewListener(view, context, "q1_web_text", View.GONE);
        bindCheckBox = (CheckBox)Q1Utils.SetViewListener(view, context, "q1_phone_register_bind", View.GONE);
        bindCheckBox.setChecked(false);
        
        verifyCodeEdit = (EditText)Q1Utils.SetViewListener(view, context, "q1_input_phone_register_edit");
        
        refreshResendText(DialogManager.getInstance().resendCountdown);
        
    }
    
    
    /**
     * -1 means read the live DialogManager.resendCountdown; above zero, e.g. 60, shows '60秒后重新获取'
     * in black, otherwise '重新发送' in blue. The check box visibility is synced on every call, so a
     * bindMode change shows on the next refresh.
     */
    final void refreshResendText(int countdown)
    {
    	if(countdown == -1)
    		countdown = DialogManager.getInstance().resendCountdown;
    	
    	if(bindMode == 1) bindCheckBox.setVisibility(View.VISIBLE);
    	else bindCheckBox.setVisibility(View.GONE);
        
        if (countdown > 0)
        {
        	
            resendText.setText(countdown + "秒后重新获取");
            resendText.setTextColor(ServerUtil.getColorRes(context, "black"));
        }
        else
        {
            resendText.setText("重新发送");
            resendText.setTextColor(ServerUtil.getColorRes(context, "kscolorBlue"));
        }
    }
    
    // 传入的倒计时不使用，始终按当前倒计时刷新
    static void updateResendText(Q1RegisterView view, int countdown)
    {
        view.refreshResendText(-1);
    }
    
    // 校验手机号后请求验证码
    static void requestVerifyCode(Q1RegisterView view)
    {
        // No request while a countdown is running; after that, an empty phone and one under 11
        // characters each get their own tip, so only length, not content, is checked.
        if (DialogManager.getInstance().resendCountdown > 0)
        {
            Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegisteringResend");
        }
        else
        {
            String phone = view.phoneEdit.getText().toString();
            if (Q1Utils.IsNullOrEmpty(phone))
            {
                Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegister");
            }
            else if (phone.length() < 11)
            {
                Q1Utils.ShowTipsEx(view.context, "Q1_Tips_PhoneRegister_len");
            }
            else
            {
                // Loading is shown before the request thread starts; the thread's result goes to
                // RegisterCallBack, which holds this view.
                DialogManager.getInstance().showLoading("Q1_Tips_PhoneRegistering");
                RegisterCallBack callback = new RegisterCallBack(view);
                new PhoneRegisterThread(phone, callback).start();
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        handler = null;
    }
    
    /**
     * Created at field initialisation, holding this view from construction on.
     */
    Runnable countdownTask = new RegisterCountdownRunnable(this);
}
