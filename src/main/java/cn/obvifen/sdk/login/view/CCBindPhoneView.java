/*
 * Shows a phone-binding screen inside the login activity: the user asks for an SMS code for a
 * phone number, then submits that code to bind the number to the account whose username and
 * password were passed in. Both buttons go through doBindCodeRequest, which builds a request map,
 * runs it on an SdkAsyncTask and handles the JSON reply. A code request starts a one-second Timer
 * that feeds countdown values to the Handler, which updates the send button. After a bind, or when
 * the user dismisses the screen, CommMessage flags and the current login's authenticate value
 * decide what follows: log in again with the stored credentials through StartLogin, open real-name
 * verification, or push CCRealView.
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
import android.widget.TextView;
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
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CCBindPhoneView extends BaseView {
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private TextView toReal;
	private Button confirmBtn;
	private Button cancleBtn;
	private Button SendMess;
	private Button closebtn;
	/**
	 * Created anew for each successful code request, and cancelled by the handler once the
	 * countdown reaches zero.
	 */
	Timer timer;

	String username;
	String password;
	String bind_acount = "";
	/**
	 * Verification code typed by the user; onClick copies it here just before a confirm request,
	 * so buildsendBindParamsMain receives the current value.
	 */
	String ucode = "";
	SdkAsyncTask<String> loginSyncTask = null;

	SdkAsyncTask<String> bindPhoneAsyncTask = null;

	Context mContext;
	LayoutInflater inflater;
	private LoginActivity ownerActivity;
	IActivityManager activityMgr;
	public CCBindPhoneView(Context context, IActivityManager activityMgr,String user,String psw) {
		super(context, ResUtil.getLayoutId(context, "nomust_mobile_bind"));
		mContext = context;
		username = user;
		password = psw;
		// Receives countdown values from the timer task: a what above zero is shown as the
		// remaining seconds, and zero re-enables the send button and stops the timer. Created
		// without an explicit Looper, it binds to the constructing thread's looper, so the timer
		// thread never touches the button directly.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what > 0) {
					SendMess.setText(String.format("请%02d秒后重试",
							msg.what));
				} else {
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
				}

			}
		};
		this.activityMgr = activityMgr;
		// The manager must also be a LoginActivity; any other implementation makes this cast throw
		// ClassCastException.
		this.ownerActivity = ((LoginActivity) activityMgr);
		this.inflater = LayoutInflater.from(getContext());
		initView();
	}
	Handler handler;
	/**
	 * Logs in with the given credentials in the background. On code 0 the message field is itself
	 * a JSON string carrying uid, ticket, time and auid, which become a QdLoginResult for
	 * LoginActivity. Nonzero codes map two known messages to fixed toasts and show any other
	 * message as it is.
	 */
	private void StartLogin(String uname,String pw) {

		final Map<String, String> params = ObvifenBaseInfo.getInstance()
				.buildParams(mContext, uname, pw, "login");
		// buildParams returns null when it cannot build the request, and then nothing is sent.
		if (params == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

		loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doRequest(params);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null)
					result = "";
				// A null or empty reply is treated as no network connection.
				if (result == null || "".equals(result)) {
					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int errCode = json.getInt("code");
						String errMsg = json.getString("message");
						if (errCode == 0) {// 成功请求
							CommMessage.GetSelectsign(mContext, ownerActivity);
							if (errMsg != null && !errMsg.equals("")) {
								JSONObject info = new JSONObject(errMsg);
								if (info != null) {
									String uid = info.optString("uid");
									String ticket = info.optString("ticket");
									String time = info.optString("time");
									// auid is stored on its own, so a failure there is only logged
									// and the login still completes.
									try {
										CommMessage.SetApuId(info.optString("auid"));
									} catch (Exception e) {
										Log.e("SdkApuid", "SdkApuid is null");
										e.printStackTrace();
									}
									LoginActivity.staticnotifyLoginSuccess(new QdLoginResult(uid, uname, ticket, time, "0", "")); // 登录成功
								}
							}

						} else {
							if (errMsg.equals("empty_user")) {
								Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_LONG).show();
							} else if (errMsg.equals("err_user_or_err_pwd")) {
								Toast.makeText(mContext, "用户或密码错误",Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

		};
		loginSyncTask.execute();
	}

	private void initView() {
		bind_phone_input = (EditText)findViewById(ResUtil.getId(mContext, "cc_mobile_breadline"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input = (EditText)findViewById(ResUtil.getId(mContext, "cc_code_mreadline"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = (Button)findViewById(ResUtil.getId(mContext, "cc_mobile_confirm"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (Button)findViewById(ResUtil.getId(mContext, "cc_mobile_cancle"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button)findViewById(ResUtil.getId(mContext, "cc_mobile_send_message"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		toReal = (TextView)findViewById(ResUtil.getId(mContext, "replace_to_pre"));
		toReal.setOnClickListener(this);
		if(!CommMessage.getcctoreal()){	
			toReal.setVisibility(View.GONE);		
		}
		closebtn = (Button)findViewById(ResUtil.getId(mContext, "cancle_new_mobile_cc"));
		closebtn.setOnClickListener(this);
	}

	/**
	 * bindType 0 asks the server to send an SMS code; any other value submits ucode to complete
	 * the bind. Both share the same validation, network check, async request and reply handling.
	 * The reply's message decides which path ran: bind_success means the bind finished, and any
	 * other message with code 0 is taken as a sent code.
	 */
	public void doBindCodeRequest(int bindType) {
		String username = this.username;
		String phone_num =  bind_phone_input.getText().toString().trim();
		String password = this.password;
		if (username == null || username.equals("") || phone_num == null || phone_num.equals("")) {// 帐号信息为空
			Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!NetworkImpl.isNetworkConnected(this.getContext())) { // 网络无连接
			this.activityMgr.showToastMsg("当前网络无连接");
			return;
		} 
		// The device MAC address is included in both request maps.
		String mac_address = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		final Map<String, String> reg_Map;
		if (bindType == 0) {//获取短信
			reg_Map = ObvifenBaseInfo.getInstance()
					.buildgetBindParamsMain(this.getContext(),
							username, phone_num,
							password, mac_address);
		} else {//确定按钮
			reg_Map = ObvifenBaseInfo.getInstance()
					.buildsendBindParamsMain(this.getContext(),
							username, phone_num,
							password, mac_address, ucode);
		}
		if (reg_Map == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doBindPhoneRequest(reg_Map);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				// Closes the waiting dialog that doBindCodeRequest opens right after execute,
				// whatever the outcome.
				CCBindPhoneView.this.activityMgr.cancelWaitingDialog();
			if (result == null)
				result = "";
			// With open_log set to 1 the request and reply are uploaded; describeParams first
			// replaces any parameter equal to the MD5 of the password with asterisks.
			if (QdSdkManager.open_log.equals("1")){
				QdUploadLogManager.Upload(CCBindPhoneView.this.getContext(), describeParams(reg_Map, Md5.md5Digest(password)), result, "fill_user");
			}
			if (result == null || result.equals("")) {
				CCBindPhoneView.this.activityMgr.showToastMsg("当前网络无连接");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int errCode = json.getInt("code");
					String errMsg = json.getString("message").trim();
					if (errCode == 0) {//成功
						if (errMsg.equals("bind_success")) {
							Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
							CommMessage.GetSelectsign(mContext, ownerActivity);
							// When getMBR returns 1, the user is logged in straight away with the
							// stored credentials, skipping the real-name check below.
							if(CommMessage.getMBR().equals("1")){
								if(username != null && password != null && !username.equals("") && !password.equals("")){
									StartLogin(CCBindPhoneView.this.username , CCBindPhoneView.this.password);
									ownerActivity.finish();
								}else{
									Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
								}
							}else{
							Map<String, String> logmap = ObvifenBaseInfo.getInstance()
										.GetLoginAuMess();// 当前登录账号信息
								if (CommMessage.getHaveReal() && logmap!= null && !logmap.isEmpty()) {								
									String sta = logmap.get("authenticate");
									// Returning here keeps the activity open so the pushed
									// CCRealView stays visible; the other branches fall through to
									// finish the activity.
									if(sta.equals("3")){//未实名
										CommMessage.setcctobind(false);
										CCBindPhoneView.this.activityMgr.pushViewToStack(new CCRealView(
												mContext, activityMgr));
										return;
									}else{
										RealCerterActivity.start(mContext, null);
									}								
								}else{
									ObvifenBaseInfo.getInstance().clearLogMap();
									StartLogin(CCBindPhoneView.this.username , CCBindPhoneView.this.password);
								}
							getOwnerActivity().finish();
							}
						} else {//获取短信成功
							Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
							// Disables the send button and counts down from 55. The task fires at
							// once and then every second, posting 55, 54 and so on, so after 55
							// seconds it posts 0 and the handler re-enables the button.
							SendMess.setEnabled(false);
							timer = new Timer();
							TimerTask task = new TimerTask() {
								int i = 55;

								public void run() {
									Message msg = new Message();
									msg.what = i--;
									handler.sendMessage(msg);
								}
							};
							timer.schedule(task, 0L, 1000L);
						}
					} else {
						// Known error messages get fixed toasts; any other failure, and a reply
						// that is not valid JSON, shows the generic retry message.
						if (errMsg.equals("unvalid code")) {//验证码无效
							Toast.makeText(mContext, "验证码无效",
									Toast.LENGTH_LONG).show();
						}else if (errMsg.equals("already_bind_three_accounts")) {//账号数目多余三个
							Toast.makeText(mContext, "同一手机号最多绑定3个账号，请检查", Toast.LENGTH_LONG).show();
						} else if (errMsg.equals("user_invaild")) {//帐号无效
							Toast.makeText(mContext, "账号无效", Toast.LENGTH_LONG)
									.show();
						} else if (errMsg.equals("password_fault")) {//密码错误
							Toast.makeText(mContext, "密码错误", Toast.LENGTH_LONG)
									.show();
						}else if (errMsg.equals("already_bind")) {//重复绑定
							Toast.makeText(mContext, "不允许账号重复绑定",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					Log.d("BindPhone", "Server returns error msg");
					e.printStackTrace();
					Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
				}
			}

			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
		};
		// The waiting dialog is shown after the task starts, and onPostExecute closes it.
		bindPhoneAsyncTask.execute();
		this.activityMgr.showWaitingDialog();

	}
	/**
	 * Builds a printable copy of the request map in the same order, masking every value equal to
	 * secret; the caller's map is left unchanged. With secret null or empty nothing is masked. For
	 * example, {a=1, b=x} with secret x becomes {a=1, b=******}.
	 */
	private static String describeParams(Map<String, String> params, String secret) {
		Map<String, String> copy = new LinkedHashMap<String, String>(params);
		if (secret != null && !secret.equals("")) {
			for (Map.Entry<String, String> entry : copy.entrySet()) {
				if (secret.equals(entry.getValue())) {
					entry.setValue("******");
				}
			}
		}
		return copy.toString();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
	}


	@Override
	public void onClick(View v) {
		// IDs are resolved by name through ResUtil on every click, so the layout only needs views
		// with these names.
		int vid = v.getId();
		if(vid == ResUtil.getId(mContext, "cc_mobile_send_message")){
			doBindCodeRequest(0);
			return;
		}else if(vid == ResUtil.getId(mContext, "cc_mobile_confirm")){
			// The code is read here, not in doBindCodeRequest, so it reaches the confirm request
			// through the ucode field.
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
			return;
		}else if(vid == ResUtil.getId(mContext, "cc_mobile_cancle")){
			// With ccbindlogin 1, the user is told binding is required and the activity closes
			// without logging in. With 2, real-name verification opens. Otherwise an authenticate
			// value of 1 or 2 opens real-name verification, and anything else logs in again with
			// the stored credentials.
			if(CommMessage.getccbindlogin().equals("1")){
				Toast.makeText(mContext,"根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(CommMessage.getccbindlogin().equals("2")){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				Map<String, String> logmap = ObvifenBaseInfo.getInstance()
						.GetLoginAuMess();// 当前登录账号信息
				if (CommMessage.getHaveReal() && logmap!= null && !logmap.isEmpty()) {					
						String sta = logmap.get("authenticate");
						if(sta.equals("1") || sta.equals("2")){
							RealCerterActivity.start(mContext, null);
							ownerActivity.finish();
							return;
						}
				}
				// The cached login info is cleared before logging in again; the activity finishes
				// even when the credentials are empty.
				if(username != null && password != null && !username.equals("") && !password.equals("")){
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(CCBindPhoneView.this.username , CCBindPhoneView.this.password);
					ownerActivity.finish();
				}else{
					Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
					ownerActivity.finish();
				}
			}
			return;
		}else if(vid == ResUtil.getId(mContext, "replace_to_pre")){
			// Only reachable when CommMessage.getcctoreal returned true at construction, since
			// initView hides this link otherwise.
			activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
			return;
		}else if(vid == ResUtil.getId(mContext, "cancle_new_mobile_cc")){
			// The close button makes the same decisions as the cancel button above.
			if(CommMessage.getccbindlogin().equals("1")){
				Toast.makeText(mContext,"根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(CommMessage.getccbindlogin().equals("2")){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				Map<String, String> logmap = ObvifenBaseInfo.getInstance()
						.GetLoginAuMess();// 当前登录账号信息
				if (CommMessage.getHaveReal() && logmap!= null && !logmap.isEmpty()) {
						String sta = logmap.get("authenticate");
						if(sta.equals("1") || sta.equals("2")){
							RealCerterActivity.start(mContext, null);
							ownerActivity.finish();
							return;
						}
				}
				if(username != null && password != null && !username.equals("") && !password.equals("")){
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(CCBindPhoneView.this.username , CCBindPhoneView.this.password);
					ownerActivity.finish();
				}else{
					Toast.makeText(mContext, "账号信息为空", Toast.LENGTH_LONG).show();
					ownerActivity.finish();
				}
			}
			return;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
