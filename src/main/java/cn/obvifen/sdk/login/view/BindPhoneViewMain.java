/*
 * Binds a phone number to an account in two rounds: a send-code request, then a confirm request
 * carrying the typed code. Both rounds go through doBindCodeRequest, which validates the fields,
 * builds parameters, runs the HTTP call in an SdkAsyncTask and interprets the JSON reply's code
 * and message. After a code is sent, a Timer ticks once a second into the Handler, which drives
 * the resend button's countdown. In must-bind mode the account fields are pre-filled and locked,
 * the owner LoginActivity is flagged, and a successful bind continues login either to success or
 * to real-name verification.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginResult;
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
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneViewMain extends BaseView {

	Context mContext;

	private Button confirmBtn;
	private Button SendMess;
	private Button cancleBtn;
	String bind_acount = "";
	Handler handler;
	Timer timer;
	/**
	 * Verification code typed by the user; set in onClick just before the confirm round, whose
	 * parameter builder reads it.
	 */
	String ucode = "";
	SdkAsyncTask<String> bindPhoneAsyncTask = null;

	private LoginActivity ownerActivity;
	IActivityManager activityMgr;
	QdLoginResult loginResultSucc;
	/**
	 * True when binding is part of the login flow: account fields stay locked and success finishes
	 * the owner activity instead of popping this view.
	 */
	private boolean isMustBind;
	DBHelper dbHelper;

	LayoutInflater inflater;
	private EditText bind_user_name_input;
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private EditText bind_password;

	public BindPhoneViewMain(Context context, IActivityManager activityMgr,
			boolean isMustBind,
			QdLoginResult loginResultSucc) {
		super(context, ResUtil.getLayoutId(context, "obvifen_bindphone_main"));
		if(isMustBind){
			Toast.makeText(context, 
					"为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。如需了解更多手机绑定设置，请联系客服QQ12345678",
					Toast.LENGTH_LONG).show();
		}
		mContext = context;
		this.isMustBind = isMustBind;
		this.loginResultSucc = loginResultSucc;

		// Created on the constructing thread, so messages sent from the timer thread update the
		// buttons on that thread. what carries the seconds left: 7 shows as 请07秒后重试; 0 restores
		// the button, stops the timer and, outside must-bind mode, unlocks account and password.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what > 0) {
					SendMess.setText(String.format("请%02d秒后重试", msg.what));

				} else {
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
					if (!(BindPhoneViewMain.this.isMustBind)) {
						bind_user_name_input.setEnabled(true);
						bind_password.setEnabled(true);
					}
				}

			}
		};

		this.activityMgr = activityMgr;
		if (this.activityMgr instanceof LoginActivity) { // the management centre hosts the optional form too
			ownerActivity = (LoginActivity) (this.activityMgr);
		}
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		initView();
	}

	// 初始化视图组件
	private void initView() {
		bind_user_name_input = (EditText) findViewById(ResUtil
				.getId(mContext, "obvifen_bindmobile_main_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_password = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_mobile_login_password_main"));
		bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmBtn = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);

		cancleBtn = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_cancle_main"));
		cancleBtn.setOnClickListener(this);

		SendMess = (Button) findViewById(ResUtil.getId(mContext,
				"obvifen_bindmobile_send_message_main"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);

		// Must-bind pre-fills from the first stored account, and ownerActivity is used directly
		// here, so this mode expects the manager to be a LoginActivity.
		if (isMustBind) {
			bind_user_name_input.setEnabled(false);
			bind_password.setEnabled(false);
			bind_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			if (DBHelper.getInstance(mContext).getAllAccounts().size() > 0) {
				bind_user_name_input.setText(DBHelper.getInstance(mContext)
						.getAllAccounts().get(0).user_name);
				bind_password.setText(DBHelper.getInstance(mContext)
						.getAllAccounts().get(0).user_password);
			}
			ownerActivity.setMessBind(true);
		}

	}

	/**
	 * 手机绑定请求
	 * 
	 * @param bindType
	 *            0：获取验证码，其他：校验验证码并绑定
	 */
	public void doBindCodeRequest(final int bindType) {
		// Read into fields again on every call; trim makes whitespace-only input count as empty.
		BindUserName = bind_user_name_input.getText().toString().trim();
		BindUserPassowrd = bind_password.getText().toString().trim();
		String phone_number = this.bind_phone_input.getText().toString().trim();
		// Checks account, then password, then phone; the first empty one shows a toast and no
		// request is sent.
		if (BindUserName == null | "".equals(BindUserName) | BindUserName.equals("")) {
		    Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
		} else if (BindUserPassowrd == null | "".equals(BindUserPassowrd)
				| BindUserPassowrd.equals("")) {
			 Toast.makeText(mContext, "密码不合法", Toast.LENGTH_LONG).show();
		} else if (phone_number == null | "".equals(phone_number)
			   | phone_number.equals("")) {
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
		} else{
			if (!NetworkImpl.isNetworkConnected(getContext())) {
				activityMgr.showToastMsg("当前网络无连接");

			} else {	
				String mac = ObvifenBaseInfo
						.getInstance().getLocalMacAddress(
								mContext);
				// Captured at request time so the log masking in the callback uses the password
				// that was actually sent, even if the field changes meanwhile.
				final String bindPassword = BindUserPassowrd;
				final Map<String, String> regMap;
				// bindType 0 builds send-code parameters; any other value builds confirm
				// parameters that include ucode.
				if (bindType == 0) {
					regMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(
							getContext(), BindUserName,
							phone_number,BindUserPassowrd, mac);
				} else {
					regMap = ObvifenBaseInfo.getInstance()
							.buildsendBindParamsMain(getContext(),BindUserName,
									phone_number,BindUserPassowrd, mac,
									ucode);

				}
				// A null parameter map stops here, before the task starts or the waiting dialog is
				// shown.
				if(regMap == null){
					Toast.makeText(mContext, 
							"传入参数有误...", Toast.LENGTH_SHORT).show();
					return;
				}		
				bindPhoneAsyncTask = new SdkAsyncTask<String>() {

					@Override
					protected String doInBackground() {
						return HttpReq.doBindPhoneMainRequest(regMap);
					}

					@Override
					protected void onPostExecute(String result) {
						// Dismisses the dialog shown right after execute(), whatever the outcome.
						activityMgr.cancelWaitingDialog();
					
						String returnMsg = result;
						// A null reply becomes empty, which is reported below as no network.
						if (returnMsg == null)
							returnMsg = "";
						
						// When logging is switched on, request and reply are uploaded; any
						// parameter equal to the password's MD5 digest is masked by
						// describeParams.
						if(QdSdkManager.open_log.equals("1")){
							//上传日志
							//填写用户名返回后信息，操作类型“填写用户名”
							QdUploadLogManager.Upload(BindPhoneViewMain.this.getContext(),describeParams(regMap, Md5.md5Digest(bindPassword)),returnMsg,"fill_user");
						 }
						
						if (returnMsg != null && !returnMsg.equals("")) {
							try {
								JSONObject jsonObj = new JSONObject(
										returnMsg);
								int code = jsonObj.getInt("code");
								String returnMessage = jsonObj
										.getString("message").trim();
								Log.e("testSDKnew===", "returnMessage:"
										+ returnMessage);
								// code 0 with bind_success means the confirm round bound the
								// phone; code 0 with any other message is taken as a successfully
								// sent code.
								if (code == 0) {
									if (returnMessage.equals("bind_success")) {
										Toast.makeText(mContext, "绑定成功",
												Toast.LENGTH_LONG).show();
										if (ownerActivity != null) {
											ownerActivity.setMessBind(false);
										}
										// Must-bind success completes login when the MBR config is
										// "1". Otherwise, with real-name checks available and
										// login info present, authenticate "3" pushes CCRealView
										// and returns without finishing, and other values open
										// RealCerterActivity and then finish; without that data,
										// login is reported and the activity finishes.
										if (isMustBind) {
											CommMessage.GetSelectsign(mContext,
													ownerActivity); // 是否实名认证配置表获取

											if (CommMessage.getMBR()
													.equals("1")) {
												if (loginResultSucc != null) {
													ownerActivity
															.notifyLoginSucceeded(loginResultSucc);
												}
												ownerActivity.finish();

											} else {
												Map<String, String> auResult = ObvifenBaseInfo
														.getInstance()
														.GetLoginAuMess();
												if (CommMessage.getHaveReal()
														&& (auResult != null && !auResult
																.isEmpty())) {// 可以实名认证
													// 判断认证
													if (auResult
															.get("authenticate")
															.equals("3")) {
														CommMessage
																.setcctobind(false);
														activityMgr.pushViewToStack(new CCRealView(mContext,activityMgr));
														return;
													} else {
														// 跳转实名界面
														RealCerterActivity
																.start(mContext,
																		null);
													}
												} else {
													if (loginResultSucc != null) {
														ownerActivity
																.notifyLoginSucceeded(loginResultSucc);
													}
												}
												ownerActivity.finish();
											}

										} else {
											activityMgr
													.NewpopViewFromStack();
										}
									} else {

										Toast.makeText(mContext, "获取成功，验证码有效时间为1小时",
												Toast.LENGTH_LONG).show();

										// Account and password lock once a code is sent, and the
										// send button is disabled so no second countdown can start
										// until this one ends.
										bind_user_name_input.setEnabled(false);
										bind_password.setEnabled(false);

										SendMess.setEnabled(false);
										timer = new Timer();
										TimerTask task1 = new TimerTask() {
											// Post-decrement sends 55, 54, … 0 on ticks one second
											// apart starting at once, so the button stays blocked
											// for 55 seconds and the 0 message makes the handler
											// cancel the timer.
											int countdown = 55;

											@Override
											public void run() {
												Message msg = new Message();
												msg.what = countdown--;
												handler.sendMessage(msg);
											}
										};
										timer.schedule(task1, 0, 1000);
									}
								} else {

									// Non-zero codes: known messages get specific toasts, anything
									// else gets the generic retry toast.
									if (returnMessage.equals("unvalid code")) {
										Toast.makeText(mContext, "验证码无效",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("already_bind_three_accounts")) {

										Toast.makeText(mContext, "绑定帐号已达上限",
												Toast.LENGTH_LONG).show();

									} else if (returnMessage
											.equals("user_invaild")) {
										Toast.makeText(mContext, "账号无效",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("password_fault")) {
										Toast.makeText(mContext, "密码错误",
												Toast.LENGTH_LONG).show();
									} else if (returnMessage
											.equals("already_bind")) {
										Toast.makeText(mContext, "不允许账号重复绑定",
												Toast.LENGTH_LONG).show();

									} else {
										Toast.makeText(mContext,
												"操作失败，请重试...",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								// A reply that is not JSON or lacks code or message ends here with
								// a generic failure toast.
								Log.d("BindPhone", "Server returns error msg");
								e.printStackTrace();
								Toast.makeText(mContext, "操作失败，请重试...",
										Toast.LENGTH_LONG).show();
							}

						} else {
							activityMgr
									.showToastMsg("当前网络无连接");
						}

					}

					@Override
					protected void onCancelled() {

					}
					
					@Override
					public Activity getOwnerActivity() {
						return ownerActivity;
					}
					
				};
				bindPhoneAsyncTask.execute();
				activityMgr.showWaitingDialog();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == ResUtil.getId(mContext,
				"obvifen_bindmobile_send_message_main")) {

			doBindCodeRequest(0);

		} else if (id == ResUtil.getId(mContext,
				"obvifen_bindmobile_confirm_main")) {
			// ucode must be set before the request because the confirm parameters are built from
			// this field.
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		} else if (id == ResUtil.getId(mContext,
				"obvifen_bindmobile_cancle_main")) {
			// Cancel always pops the view; in must-bind mode it first clears the stored login log
			// map and warns the user.
			if (isMustBind) {
				ObvifenBaseInfo.getInstance().clearLogMap();
				Toast.makeText(mContext, "为了维护您的账号安全，请先完成手机绑定",
						Toast.LENGTH_LONG).show();
			}

			activityMgr.NewpopViewFromStack();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Returns the params as text with any value equal to password replaced by ******; the copy
	 * keeps the source's iteration order and leaves the caller's map untouched. Example: {user=a,
	 * pwd=X} with password X gives {user=a, pwd=******}. A null or empty password masks nothing.
	 */
	static String describeParams(Map<String, String> params, String password) {
		Map<String, String> copy = new LinkedHashMap<String, String>(params);
		if (password != null && password.length() > 0) {
			for (Map.Entry<String, String> entry : copy.entrySet()) {
				if (password.equals(entry.getValue())) {
					entry.setValue("******");
				}
			}
		}
		return copy.toString();
	}
	/**
	 * Filled from the form at the start of each doBindCodeRequest call.
	 */
	String BindUserName;
	String BindUserPassowrd;
}
