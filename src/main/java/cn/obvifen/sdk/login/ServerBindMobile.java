/*
 * Shows a title-less screen where a player binds a mobile number to the first account stored in
 * DBHelper, and reports the outcome through a static QdLoginCallback. start stores the context and
 * callback in static fields and launches the activity; onCreate creates the countdown Handler and
 * then initView fills the form. The send button calls doBindCodeRequest(0) to ask for an SMS code,
 * and the confirm button calls doBindCodeRequest(1) with the typed code; each runs an SdkAsyncTask
 * whose onPostExecute parses the JSON reply. After a code is issued, a Timer posts one message per
 * second to the Handler, which runs the countdown on the send button's label.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBindMobile extends Activity implements View.OnClickListener 
{
    /**
     * Set only by start; onCreate and initView resolve the layout and view ids through it, so
     * start must run before the activity is created.
     */
    static Context mContext = null;
    private EditText bind_phone_input;
	private EditText bind_code_input;
	private EditText bind_user_name_input;
	private EditText bind_password;

	private Button confirmBtn;
	private Button cancleBtn;
	private Button SendMess;
	
	/**
	 * Created anew for each successful code request and cancelled by the handler once the
	 * countdown reaches zero.
	 */
	Timer timer;
	/**
	 * Built in onCreate on the main thread, so messages posted from the Timer thread are handled
	 * on the UI thread, where the views can be changed.
	 */
	Handler handler;
	
	/**
	 * Filled from the trimmed form fields at the start of each request.
	 */
	String BindUserName;
	String BindUserPassowrd;
	
	//绑定用回调
	private static QdLoginCallback loginCallback = null;
	SdkAsyncTask<String> bindPhoneAsyncTask = null;

	/**
	 * Holds the trimmed verification code the user typed; it is set in onClick just before a
	 * confirm request and is sent only in mode 1.
	 */
	String ucode = "";
	
    /**
     * Looks up each view by resource name and turns off IME extract mode so input stays inline. It
     * also locks the user name and password fields. When DBHelper holds at least one account, that
     * first account's name and password are copied into those fields; with no stored account they
     * stay empty, and every request stops at the account check.
     */
    private void initView()
	{
		bind_user_name_input = (EditText)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_main_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_phone_input = (EditText)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input = (EditText)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_password = (EditText)findViewById(ResUtil.getId(mContext,"obvifen_mobile_login_password_main"));
		bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmBtn = (Button)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (Button)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_cancle_main"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button)findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_send_message_main"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		
		bind_user_name_input.setEnabled(false);
		bind_password.setEnabled(false);
		bind_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		if(DBHelper.getInstance(mContext).getAllAccounts().size()>0){
			bind_user_name_input.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_name);
			bind_password.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_password);
		}
	}

    // 静态访问接口，调用main启动
	public static void start(Context context, QdLoginCallback cb) {
		// 检查input参数
		if (context == null || cb == null) {
			return;
		}

		// Both are static so the activity instance launched below can read them; a later start
		// call replaces them.
		mContext = context;
		loginCallback = cb;
		
		Intent intent = new Intent(context, ServerBindMobile.class);
		// Needed so the launch works when context is not an Activity, such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

	 //获取短信业务请求
	public void doBindCodeRequest(int mode){
		// Checks run in the order account, password, phone, network, and the first failure shows a
		// toast and sends nothing. Only emptiness is tested here, so any non-empty phone text
		// reaches the server.
		BindUserName = bind_user_name_input.getText().toString().trim();
		BindUserPassowrd = bind_password.getText().toString().trim();
		String BindPhone = bind_phone_input.getText().toString().trim();
		
		if(BindUserName == null || BindUserName.equals("")){
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(BindUserPassowrd == null || BindUserPassowrd.equals("")){
			Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(BindPhone == null || BindPhone.equals("")){
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!NetworkImpl.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();
			return;
		}
		
		String mac_address = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		
		Map<String, String> bindReqParamsMap = null;
		
		// Mode 0 asks for an SMS code and carries no code; any other mode submits the bind with
		// ucode included.
		if(mode == 0){
			bindReqParamsMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(mContext, 
					this.BindUserName,
					BindPhone,
					this.BindUserPassowrd,
					mac_address
					);
		}
		else{
			bindReqParamsMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(mContext, 
					this.BindUserName,
					BindPhone,
					this.BindUserPassowrd,
					mac_address,
					this.ucode
					);
		}
		
		
		// If either builder returns null, the request stops before any task is created.
		if (bindReqParamsMap == null) {
			Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Copied into a final local so the anonymous task can read it from doInBackground.
		final Map<String, String> regMap = bindReqParamsMap;
		
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {
			
			@Override
			public Activity getOwnerActivity() {
				return ServerBindMobile.this;
			}

			@Override
			protected String doInBackground() 
			{
				// Runs off the UI thread; a null or empty reply is reported as no connection in
				// onPostExecute.
				return HttpReq.doBindPhoneMainRequest(regMap);
			}

			@Override
			protected void onPostExecute(String result) {

				if (result == null) {
					result = "";
				}

				if (result == null || result.equals("")) {
					Toast.makeText(mContext, "当前网络无连接",Toast.LENGTH_LONG).show();
					return;
				} else {
					try {
						// 解析返回的JSON
						JSONObject jsonObj = new JSONObject(result);

						// The reply must hold an int code and a string message; a missing key or
						// non-JSON text throws JSONException and falls through to the generic
						// retry toast.
						int code = jsonObj.getInt("code");
						String msg = jsonObj.getString("message").trim();

						Log.e("testSDKnew===", "returnMessage:" + msg);
						// With code 0, the message bind_success ends the flow; any other message
						// is taken to mean that a code was sent.
						if (code == 0) {
							if (msg.equals("bind_success")) {
								Toast.makeText(mContext, "绑定成功",Toast.LENGTH_LONG).show();
								
								//绑定成功后调用
								CommMessage.GetSelectsign(mContext,getOwnerActivity());
								
								//绑定成功回调
								if(loginCallback != null)
								{
									// The callback gets 11 on success, and the screen closes only
									// when a callback is set.
									loginCallback.callback(11, "", null);
									gotoBack();
								}	
							}
							else{
								Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
								// The fields and the send button stay locked until the handler's
								// countdown finishes.
								bind_user_name_input.setEnabled(false);
								bind_password.setEnabled(false);
								SendMess.setEnabled(false);
								
								timer = new Timer();
								TimerTask tasks = new TimerTask() 
								{
									// Posts 55, 54, and so on down to 0, one per second starting
									// at once; the handler resets the button when it receives 0,
									// so the lock lasts about 55 seconds.
									int seconds = 55;
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = seconds --;
										handler.sendMessage(msg);
									}
								};
						  		timer.schedule(tasks, 0, 1000);
							}
							
						} else {
							
							// Any other message with a nonzero code gives the generic retry toast.
							if(msg.equals("unvalid code")){
								Toast.makeText(mContext, "验证码无效",Toast.LENGTH_LONG).show();
							}
							else if(msg.equals("already_bind_three_accounts")){
								Toast.makeText(mContext, "绑定帐号已达上限",Toast.LENGTH_LONG).show();
							}
							else if(msg.equals("user_invaild")){
								Toast.makeText(mContext, "账号无效",Toast.LENGTH_LONG).show();
							}
							else if(msg.equals("password_fault")){
								Toast.makeText(mContext, "密码错误",Toast.LENGTH_LONG).show();
							}
							else if(msg.equals("already_bind")){
								Toast.makeText(mContext, "不允许账号重复绑定",Toast.LENGTH_LONG).show();
							}
							else{
								Toast.makeText(mContext, "操作失败，请重试...",Toast.LENGTH_LONG).show();
							}

							
						}
					}
					catch (JSONException e) {
						Log.d("BindPhone", "Server returns error msg");
						e.printStackTrace();
						Toast.makeText(mContext, "操作失败，请重试...",Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			protected void onCancelled() {

			}
		};
		bindPhoneAsyncTask.execute();
	}
	

	/**
	 * Leaves through onBackPressed, which finishes this activity by default.
	 */
	public void gotoBack() {
		this.onBackPressed();
	}


	/**
	 * Compares the clicked id with ids resolved by name through ResUtil on each click.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(mContext,"obvifen_bindmobile_send_message_main")) {
			doBindCodeRequest(0);
		} 
		else if (id == ResUtil.getId(mContext,"obvifen_bindmobile_confirm_main")) {
			// The code is read here rather than in doBindCodeRequest, so a send request in mode 0
			// never changes ucode.
			this.ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		} 
		else if (id == ResUtil.getId(mContext,"obvifen_bindmobile_cancle_main")) {	
			// Cancel reports 12 to the callback and closes the screen; without a callback, only
			// the toast appears and the screen stays open.
			Toast.makeText(mContext, "尊敬的用户，为了保护您的账号安全，请绑定手机",Toast.LENGTH_LONG).show();
			//未绑定成功回调
			if(loginCallback != null)
			{
				loginCallback.callback(12, "", null);
				gotoBack();
			}
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_bindphone_main"));
	    handler =new Handler() {
        	  @Override
        	  public void handleMessage(Message msg) {
        			super.handleMessage(msg);
        			// Positive values show the remaining seconds zero-padded, so 7 becomes
        			// 请07秒后重试; at 0 the label resets, the timer stops and the account fields are
        			// enabled again.
        			if (msg.what > 0) {
        				SendMess.setText(String.format("请%02d秒后重试",msg.what));
        			}
        			else
        			{
        				SendMess.setText("重新获取");
        				SendMess.setEnabled(true);
        				timer.cancel();
        				bind_user_name_input.setEnabled(true);
        				bind_password.setEnabled(true);
        			}
        	    }
        	};
        initView();
	}
}
