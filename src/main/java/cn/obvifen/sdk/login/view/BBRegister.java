/*
 * Registers a new account from username, password, phone and SMS code, then logs it in
 * automatically. A click, debounced to 1500 ms, calls doBindCodeRequest with type 0 to request a
 * code or type 1 to submit the registration. A code request starts a Timer whose ticks go through
 * the Handler to count down on the send button. A successful registration records the
 * authentication state and calls RegisterSuccess. RegisterSuccess logs in, stores the account
 * locally and in the database, sets CommMessage flags, and then either reports login success or
 * routes to real-name verification. registerAsyncTask always points at the most recently started
 * request, which is what stopSyncTask cancels.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BBRegister extends BaseView {
	Context mContext;
	IActivityManager activityMgr;
	/**
	 * Cancel target for stopSyncTask; reassigned to the registration task and later to the login
	 * task.
	 */
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	/**
	 * Time in milliseconds of the last click that reached onClick, used for debouncing.
	 */
	private long lastTime = 0;
	String generatedAccount;
	SdkAsyncTask<String> loginSyncTask = null;
	private EditText bb_mess_code,bb_user_txt,bb_password_txt,bb_mobile_txt;
	private TextView registsure;
	private TextView registcancle; 
	private Button SendMess;
	private LoginActivity ownerActivity;
	SdkAsyncTask<String> registerPhoneAsyncTask;
	DBHelper dbHelper;
	/**
	 * Set true when the registration reply's authenticate value is 1, 2 or 3; cleared again once
	 * the login flow consumes it.
	 */
	private boolean isauthenticate = false;
	/**
	 * Raw authenticate value from the registration reply as a string; RegisterSuccess may
	 * overwrite it with "3" to select the in-activity verification view.
	 */
	private String authensign ="0";
	public BBRegister(Context context,IActivityManager activityMgr) {
		super(context,ResUtil.getLayoutId(context, "register_bb_mobile"));
		this.mContext = context;
		this.activityMgr = activityMgr;
		// Cast throws ClassCastException if the manager is not a LoginActivity.
		ownerActivity = (LoginActivity)activityMgr;
		dbHelper = DBHelper.getInstance(getContext());
		initButton();
		initView();
		// Created with the no-argument Handler constructor, so it is bound to the constructing
		// thread's looper; timer ticks sent from the Timer thread are handled there, where the
		// button can be updated.
		handler = new Handler(){
			@Override  
            public void handleMessage(Message msg) {  
               super.handleMessage(msg);
               // msg.what is the seconds left, formatted as two digits, for example 55 then 54; at
               // 0 the button is re-enabled and the timer cancelled.
               if(msg.what>0){
            	   SendMess.setText(String.format("请%02d秒后重试", msg.what));
               }else{
            	   SendMess.setText("重新获取");
            	   SendMess.setEnabled(true);
            	   timer.cancel();
               }
            }  
		};
	}
	private void RegisterSuccess(String uid, String username, String password) {
		final String uname = username;
		final String upass = password;
		// Builds a login request from the same credentials just registered; a null map means the
		// parameters could not be built, and nothing is sent.
		final Map<String, String> params = ObvifenBaseInfo.getInstance()
				.buildParams(getContext(), username, password, "login");
		if (params == null) {
			Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG)
					.show();
			return;
		}
		loginSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRequest(params);
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
			
			@Override
			protected void onCancelled() {
				
			}

			@Override
			protected void onPostExecute(String response) {
				// A null response becomes empty, so it falls into the network-error branch at the
				// end.
				if (response == null) {
					response = "";
				}
				// Request and response are uploaded only when the SDK log switch equals "1".
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(getContext(), params.toString(), response, "login");
				}
				if (null != response && !"".equals(response)) {

					try {
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						String message = obj.getString("message");

						// Code 0 is success; the message field then holds the user info as a
						// nested JSON string.
						if (code == 0) {

							if (message != null && !message.equals("")) {

								JSONObject userinfo = new JSONObject(message);

								if (userinfo != null) {

									String uid = userinfo.optString("uid");

									String ticket = userinfo.optString("ticket");
									String time = userinfo.optString("time");

									int needbind = userinfo.optInt("need_bind");
									String cm = userinfo.optString("cm");
									CommMessage.setCmCert(cm);
									int chauthenticate = userinfo.optInt("change_authenticate_table");
									int passauthenticate = userinfo.optInt("pass_authenticate");

									CommMessage.SetMBR(passauthenticate+"");

									try {
										String apuid = userinfo.optString("auid");
										CommMessage.SetApuId(apuid);
									} catch (Exception e) {
										Log.e("SdkApuid", "SdkApuid is null");
										e.printStackTrace();
									}

									// The account is saved both in AccountHelper's local list and
									// in the database with auto-login on; an existing database row
									// is updated, otherwise a new one is inserted.
									DBHelper.SDK_ACCOUNT mAccount = new DBHelper.SDK_ACCOUNT();
									mAccount.auto_login = 1;
									mAccount.user_name = uname;
									mAccount.user_password = upass;
									mAccount.is_valid = AccountHelper.ACCOUNT_VALID;
									mAccount.user_id = uid;

									AccountHelper.Local_Account tmpAccount = new AccountHelper.Local_Account();
									tmpAccount.username = uname;
									tmpAccount.password = upass;
									tmpAccount.isValid = AccountHelper.ACCOUNT_VALID;
									AccountHelper.updateLocalAccounts(tmpAccount);
									if (dbHelper.isAccountPresent(mAccount)) {
										dbHelper.updateAccount(mAccount);
									} else {
										dbHelper.insertNewAccount(mAccount);
									}
									
									
									CommMessage.GetSwitchCode(mContext, ownerActivity );
									final QdLoginResult result = new QdLoginResult(
											uid, uname, ticket, time, "0", needbind+"");
									// Defaults are set first and then overridden by the
									// authentication state below.
									CommMessage.setcctobind(false);
									CommMessage.setcctoreal(true);			
									CommMessage.setccbindlogin("0");
									CommMessage.setccrealmust(false);//登录绑定判断
									// Example: registration authenticate=1 gives authensign "1";
									// if the login reply has change_authenticate_table=1,
									// bind-login becomes "1" and real-name is mandatory. With
									// authenticate=2 and a table value of 0, bind-login becomes
									// "2".
									if(authensign.equals("1") && chauthenticate == 1){
																
										CommMessage.setccbindlogin("1");
										CommMessage.setccrealmust(true);//登录绑定判断
									}else if(isauthenticate && chauthenticate == 0){
										CommMessage.setccbindlogin("2");
									}
									
									// authensign becomes "3" when need_bind is 1 or 2 and the
									// table flag is 1, or when need_bind is 0, registration
									// required verification, and the table flag is 1.
									if(needbind ==1||needbind ==2){
										if(chauthenticate == 1){
											authensign="3";
										}
									}else if(needbind ==0){
											if(isauthenticate && chauthenticate == 1){
												authensign="3";
											}
									}
									// pass_authenticate 1 skips verification entirely and finishes
									// the login activity.
									if(passauthenticate == 1){
										ownerActivity.notifyLoginSuccess(result);//通知登陆成功
										ownerActivity.finish();
									}else{
										CommMessage.GetSelectsign(mContext, ownerActivity);
										// Verification is needed: "3" pushes the verification view
										// inside this activity, and any other value starts
										// RealCerterActivity and closes this one.
										if(isauthenticate){
											CommMessage.SetHaverReal(true);
											CommMessage.setRealType("register");
											ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, authensign);
											isauthenticate = false ;
											if(authensign!=null && authensign.equals("3")){
												CommMessage.setcctobind(false);
												activityMgr.pushViewToStack(new CCRealView(mContext,
														activityMgr));
											}else{
												RealCerterActivity.start(mContext, null);
												ownerActivity.finish();
											}
										}else{
											ownerActivity.notifyLoginSuccess(result);//通知登陆成功
											ownerActivity.finish();
										}
									}
								}
							}
						} else {
							// Two known server messages map to fixed toasts; any other message is
							// shown as-is.
							if (message.equals("empty_user")) {
								Toast.makeText(getContext(), "该用户不存在", Toast.LENGTH_LONG).show();
							} else if (message.equals("err_user_or_err_pwd")) {
								Toast.makeText(getContext(), "用户或密码错误",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					activityMgr.showToastMsg(
							ResourceUtil.getStringFromRes(getContext(), 
									ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
				}
			}
		};
		// From here the login task, not the registration task, is what stopSyncTask cancels.
		registerAsyncTask = loginSyncTask; // the task that stopSyncTask cancels
		loginSyncTask.execute();
	}
	 Timer timer;  
	Handler handler;
	private void initButton() {
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "bb_code_send"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		registsure = (TextView) findViewById(ResUtil.getId(mContext, "bb_register_confirm"));
		registsure.setOnClickListener(this);
		registcancle =(TextView)findViewById(ResUtil.getId(mContext, "bb_register_cancle"));
		registcancle.setOnClickListener(this);
		
	}

	private void initView() {
		bb_user_txt = (EditText)findViewById(ResUtil.getId(mContext, "bb_mobile_name"));
		bb_password_txt = (EditText)findViewById(ResUtil.getId(mContext, "bb_mobile_password"));
		bb_mobile_txt =(EditText)findViewById(ResUtil.getId(mContext, "bb_mobile_number"));
		bb_mess_code =(EditText)findViewById(ResUtil.getId(mContext, "bb_register_code"));
	}
	
	/**
	 * type 0 requests an SMS code; type 1 submits the full registration with that code. Checks run
	 * in order: fields filled, code present (type 1 only), username, password, phone, network, and
	 * the first failure shows a toast and stops.
	 */
	public void doBindCodeRequest(final int type){

		String username = bb_user_txt.getText().toString().trim();
		String password = bb_password_txt.getText().toString().trim();
		String mobile =bb_mobile_txt.getText().toString().trim();
		String verifycode = bb_mess_code.getText().toString().trim();

		// getText().toString().trim() yields non-null strings, so only the empty checks decide
		// this branch.
		if(username==null||password==null||mobile==null||username.equals("")||password.equals("")||mobile.equals("")){
			Toast.makeText(mContext, "所填信息不完整，请补充", Toast.LENGTH_SHORT).show();
		}
		else{

			if(type==1&&(verifycode==null||verifycode.equals(""))){
				Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			else{
				//判断用户名能否通过验证
				if(!Checker.checkUsername(username, getContext()).equals(Checker.IS_OK)){

					Toast.makeText(mContext, "用户名不合法", Toast.LENGTH_SHORT).show();
				}else{
					//判断能否通过密码验证
					if(!Checker.checkPassword(password, getContext()).equals(Checker.IS_OK)){
						Toast.makeText(mContext, "密码不合法", Toast.LENGTH_SHORT).show();
					}
					else{
						//判断能否通过手机号码验证
						if (!Checker.checkPhoneNumber(mobile, mContext).equals(
								Checker.IS_OK)) {
							Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_SHORT)
									.show();
						}else{
							Map<String,String> checkmap;
							if(!NetworkImpl.isNetworkConnected(getContext())){
								activityMgr.showToastMsg("当前网络无连接");
								return;	
							}
							// Both types send their request through HttpReq.doBBregister; only the
							// parameter map differs.
							if(type==0){
								checkmap =ObvifenBaseInfo.getInstance().BBregisterGetCode(getContext(), username, password, mobile);			
							}else{
								checkmap =ObvifenBaseInfo.getInstance().BBregister(getContext(), username, password, mobile, verifycode);
							}
							if(checkmap==null){
								Toast
								.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT)
								.show();
							}
							else{
								final Map<String, String> regMap=checkmap;
								registerPhoneAsyncTask = new SdkAsyncTask<String>() {

									@Override
									protected String doInBackground() {
										return HttpReq.doBBregister(regMap);
									}

									@Override
									protected void onPostExecute(
											String result) {

										if (result == null) {
											result = "";
										}
										
										// A null or empty result is treated as no network.
										if (null == result || result.equals("")) {
											Toast.makeText(mContext,
													"当前网络无连接", Toast.LENGTH_SHORT).show();
										} else {
											int errcode = -1;
											try {
												JSONObject obj = new JSONObject(
														result);
												errcode = obj
														.getInt("status_code");
												// Status 1000 is success for both request types.
												if (errcode == 1000) {
													
													if(type==0){												
														Log.e("test===========",result);
														Toast.makeText(mContext,"获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
														//设置按钮不可以点
														SendMess.setEnabled(false);
														// A new Timer is created on each successful code
														// request; the task runs at once and then every 1000
														// ms.
														timer = new Timer(); 
														TimerTask task = new TimerTask() {  
								                            int i = 55; 
								                            public void run() {  
								                               
								                                Message msg = new Message(); 
								                                // Post-decrement, so the first message carries 55,
								                                // the next 54, and so on.
								                                msg.what = i--;  
								                              
								                                handler.sendMessage(msg); 
								                                
								                            }  
								                        };  
								                        timer.schedule(task, 0,1000); 					
														
														
													}else if(type==1){
														
														// On registration the payload is a nested JSON
														// string under "content".
														String content = obj.getString("content");
														JSONObject contentJson = new JSONObject(content);
													
														int auth = contentJson.optInt("authenticate");
														if(auth==1||auth==2||auth==3){
															isauthenticate = true;
														}
														// Stored even when authenticate is 0, in which case
														// isauthenticate stays false.
														authensign = auth+"";
														Toast.makeText(mContext,"注册成功", Toast.LENGTH_LONG).show();
														String uid = contentJson.optString("uid");
														// Logs in with the trimmed credentials the user
														// typed; this also replaces the cancel target.
														RegisterSuccess(uid, username,password);//执行登陆流程
													}
											
												} else {
													// Failures show the server's msg_cn text.
													String msg = obj.getString(
															"msg_cn").trim();
													Toast.makeText(
															mContext,
															msg, Toast.LENGTH_LONG)
															.show();

												}
											} catch (JSONException e) {
												Log
														.d("BindPhone",
																"registed phone returns error msg");
												e.printStackTrace();
											}
										}
									}

									@Override
									public Activity getOwnerActivity() {
										return ownerActivity;
									}

									@Override
									protected void onCancelled() {
										
									}
								};

								// Cancel target now points at this request.
								registerAsyncTask = registerPhoneAsyncTask; // the task that stopSyncTask cancels
								registerPhoneAsyncTask.execute();					
							}
						}
					}
				}
			}
		}
	
	}
	
	
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a redraw of the view after it is attached.
		postInvalidate();
	}

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// Example: with clicks at 1000 ms and 2000 ms, the second is ignored because the gap is
		// less than 1500, and lastTime moves to 2000. Taps kept under 1500 ms apart are therefore
		// all ignored until a longer pause.
		if (currentTime - lastTime < 1500) {
			lastTime = currentTime;
			return;
		}
		lastTime = currentTime;
		int id = v.getId();
		if(id == ResUtil.getId(mContext, "bb_register_confirm")){
			doBindCodeRequest(1);
		}else if (id == ResUtil.getId(mContext, "bb_register_cancle")){
			// Cancel leaves this screen by popping it from the view stack.
			activityMgr.NewpopViewFromStack();	
		}else if (id == ResUtil.getId(mContext, "bb_code_send")){					
			doBindCodeRequest(0);
		}
	}
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();				
	}
	
	/**
	 * Cancels whichever tasks are set, passing mayInterrupt through unchanged.
	 */
	@Override
	public void stopSyncTask(boolean mayInterrupt) {
		if (registerAsyncTask != null) {
			registerAsyncTask.cancel(mayInterrupt);
		}
		if (getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(mayInterrupt);
		}
	}
}
