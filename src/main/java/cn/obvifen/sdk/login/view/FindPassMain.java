/*
 * Lets a user reset a forgotten password in two rounds that share one request path: the send
 * button asks the server for a verification code, and the confirm button submits that code with a
 * new password. Both clicks go through doBindCodeRequest, which checks the input, builds
 * parameters through ObvifenBaseInfo and runs HttpReq.doResetPassword on an SdkAsyncTask. The JSON
 * reply decides what happens next. A code-sent reply locks the account field and starts a
 * one-second countdown whose ticks reach the buttons through the handler. A reset-success reply
 * stores the new credentials locally and pops this view.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPassMain extends BaseView{
	private EditText user_name_input,phone_input,code_input,new_password;
	private Button confirmBtn,cancleBtn,SendMess;
	/**成员变量*/
	Timer timer;
	String bind_acount = "";
	/**
	 * Verification code typed by the user. onClick fills it just before the confirm request, and
	 * it is only passed to the builder for sendFlag 1.
	 */
	String  ucode = "";
	/**
	 * The latest request task, replaced on every click that passes validation.
	 */
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	Context mContext;
	Handler handler;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	LayoutInflater inflater;
	DBHelper dbHelper;
	
	public FindPassMain(Context context,IActivityManager activityMgr){
		super(context, ResUtil.getLayoutId(context,"obvifen_find_password_main"));
		mContext =context;
		// Created on the constructing thread, so countdown ticks sent from the Timer thread are
		// applied to the widgets on that thread's looper. msg.what carries the seconds left.
		handler = new Handler() {
			public void handleMessage(Message msg)
		        {
		            super.handleMessage(msg);
		            // Example: what 9 shows 请09秒后重试 through the two-digit format. At 0 the button
		            // is re-enabled, the timer is stopped and the account field is unlocked again.
		            if (msg.what > 0)
		            {
		            	SendMess.setText(String.format("请%02d秒后重试",msg.what));
		            }
		            else
		            {
		            	SendMess.setText("重新获取");
		            	SendMess.setEnabled(true);
		                timer.cancel();
		                user_name_input.setEnabled(true);
		            }
		        }
		};
		this.activityMgr = activityMgr;
		// Precondition: the manager passed in must be a LoginActivity, or this cast fails. The
		// request task reports it as its owner activity.
		this.ownerActivity = (LoginActivity)activityMgr;
		this.inflater = LayoutInflater.from(getContext());
		this.dbHelper = DBHelper.getInstance(getContext());
		initView();	
	}
	
	/**初始化父View*/
	private void initView(){
		user_name_input = (EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_usser"));
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to full-screen extract mode, so
		// the form stays in view while typing.
		user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phone_input = (EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_phone"));
		phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		code_input = (EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_mess"));
		code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		new_password = (EditText)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_password"));
		new_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = (Button)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_confirm"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (Button)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_cancle"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button)this.findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_send_mess"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);	
	}	
	
	/***所有的HTTPRequest请求*/
	public void doBindCodeRequest(int sendFlag){
        String input_uname = user_name_input.getText().toString().trim();
        String new_password_input = new_password.getText().toString().trim();
        String input_phone=phone_input.getText().toString().trim();
        // Checks run in order and stop at the first failure. The new password is required only
        // when sendFlag is 1, so asking for a code needs just the account and the phone.
        if (input_uname ==null|| input_uname.equals("")){
            Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
            return;
        }else if (input_phone ==null || input_phone.equals("")){
            Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
        }else if(sendFlag==1&&(new_password_input ==null || new_password_input.equals(""))){
            Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
        }else{
            if (NetworkImpl.isNetworkConnected(getContext()) == false)
            {
                activityMgr.showToastMsg("当前网络无连接");
            }
            else
            {
            	String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
            	Map<String,String> params;
            	
            	if(sendFlag==0){
            		params = ObvifenBaseInfo.getInstance().buildgetFindPassParamsMain(getContext(),input_uname,input_phone,mac);
                }else{
                	params = ObvifenBaseInfo.getInstance().buildSendPassParamsMain(getContext(),input_uname,input_phone,new_password_input,mac,ucode);
                }
                // A null map from either builder shows a toast and sends nothing.
                if (params == null)
                {
                    Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Final copy so the anonymous task and its log upload can read the map.
                final Map<String,String> regMap = params;
                bindPhoneAsyncTask = new SdkAsyncTask<String>()
                {

                	@Override
                	public Activity getOwnerActivity(){
                		return ownerActivity;
                	}
                	
                    @Override
                    protected String doInBackground()
                    {
                        return HttpReq.doResetPassword(regMap);
                    }

                    @Override
                    protected void onCancelled()
                    {
                    }

                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Closes the waiting dialog before any branching, so every reply dismisses
                        // it.
                        activityMgr.cancelWaitingDialog();
                        if(result==null){
                        	result = "";
                        }
                        //上传log
                  		if(QdSdkManager.open_log.equals("1")){
                            // Uploads only when QdSdkManager.open_log is "1". The new password is
                            // passed as its MD5 digest, alongside the described parameters and the
                            // raw reply.
                            QdUploadLogManager.Upload(FindPassMain.this.getContext(),BindPhoneViewMain.describeParams(regMap, Md5.md5Digest(new_password_input)),result,"fill_user");
                  		}
                        
                        // An empty reply, which includes null mapped to empty above, is reported
                        // as no network.
                        if (result != null && !result.equals(""))
                        {
                            int code = 1;
                            String message = "";
                            try
                            {
                                // Non-JSON text or a missing code or message key throws
                                // JSONException and ends in the generic failure toast.
                                JSONObject jobj = new JSONObject(result);
                                code = jobj.getInt("code");
                                message = jobj.getString("message").trim();
                                // code 0 means success in both rounds, and the message tells them
                                // apart. reset_password_success ends the reset, and any other
                                // message is taken as the code having been sent.
                                if (code == 0)
                                {
                                	if(message.equals("reset_password_success")){
                                		Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_LONG).show();
                                		
                                		// The new password is written to two stores, the
                                		// AccountHelper local account list and the DBHelper
                                		// account table, marked valid and with auto login on.
                                		AccountHelper.Local_Account acc = new AccountHelper.Local_Account();
                                        DBHelper.SDK_ACCOUNT acct = new DBHelper.SDK_ACCOUNT();
                                        DBHelper.SDK_ACCOUNT existing = dbHelper.getAccountByName(input_uname);
                                        acct.auto_login = 1;
                                        acct.user_name = input_uname;
                                        acct.user_password = new_password_input;
                                        acct.is_valid = AccountHelper.ACCOUNT_VALID;
                                        // user_id comes from the row already stored under this
                                        // user name, so the account keeps its id.
                                        acct.user_id = existing.user_id;

                                        acc.username = input_uname;
                                        acc.password = new_password_input;
                                        acc.isValid = AccountHelper.ACCOUNT_VALID;
                                        AccountHelper.updateLocalAccounts(acc);
                                		
                                        // An existing row is updated in place, and only an absent
                                        // account gets a new row.
                                        if(dbHelper.isAccountPresent(acct)){
                                			dbHelper.updateAccount(acct);
                                		}else{
                                			dbHelper.insertNewAccount(acct);
                                		}
                                		
                                		activityMgr.NewpopViewFromStack();
                                	}else{
                                		Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
                                    	// The account field and send button stay locked until the
                                    	// countdown handler sees 0.
                                    	user_name_input.setEnabled(false);
                                    	SendMess.setEnabled(false);
                                    	timer = new Timer();
                                        TimerTask task = new TimerTask(){
                                        	// The first run is immediate and then one per second,
                                        	// sending 55, 54, … 0. That is 56 ticks, so the button
                                        	// comes back about 55 seconds after the code is sent.
                                        	int countdown = 55;         //倒计时

            									@Override
            									public void run() {
            										Message message = new Message();
            										message.what = countdown--;
            										handler.sendMessage(message);  
            									}
                                        };
                                        timer.schedule(task,0,1000);  
                                	}
                                    return;
                                }else if(message.equals("unvalid code")){
                                	Toast.makeText(mContext, "验证码无效", Toast.LENGTH_LONG).show();
                                	return;
                                }else if(message.equals("user_invaild")){
                                	Toast.makeText(mContext, "账号无效", Toast.LENGTH_LONG).show();	
                                	return;
                                }else if(message.equals("unvalid phone_number")){
                                	Toast.makeText(mContext, "无效的手机号", Toast.LENGTH_LONG).show();
                                	return;
                                }else{
                                	Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
                                	return;
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.d("BindPhone", "Server returns error msg");
                                e.printStackTrace();
                                Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
                            }
                                
                        }
                        else
                        {
                            activityMgr.showToastMsg("当前网络无连接");
                        }
                    }
                };
                bindPhoneAsyncTask.execute();
                // Shown after the task is started. onPostExecute closes it whatever the result.
                activityMgr.showWaitingDialog();
            }
        }		
	}	
	
	/**重载==========================================================重载*/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a redraw once the view is on screen.
		postInvalidate();	
	}	
	
	/**点击事件 	==============================================点击事件  */
	@Override
	public void onClick(View v){	
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "obvifen_findpass_main_send_mess"))
        {
        	doBindCodeRequest(0);
        }
        else if (id == ResUtil.getId(mContext, "obvifen_findpass_main_confirm"))
        {
        	// The code is read at click time into ucode, which the sendFlag 1 parameter builder
        	// then receives.
        	ucode=code_input.getText().toString().trim();
        	doBindCodeRequest(1);
        }
        else if (id == ResUtil.getId(mContext, "obvifen_findpass_main_cancle"))
        {
        	// Cancel sends no request and just pops this view off the stack.
        	activityMgr.NewpopViewFromStack();
        }
    }	
	@Override
	protected void onDetachedFromWindow(){		
		super.onDetachedFromWindow();		
	}
}
