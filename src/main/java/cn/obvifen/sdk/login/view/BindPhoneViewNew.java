/*
 * Shows a form that binds a phone number to an account in two rounds through one request routine:
 * the send-code button asks the server for a verification code, and the confirm button resubmits
 * with the code the user typed. Each round checks the account and phone, builds its parameter map
 * from ObvifenBaseInfo, runs HttpReq.doBindPhoneRequest in an SdkAsyncTask and reads the code and
 * message from the JSON reply. A code-sent reply starts a one-second Timer whose ticks go to the
 * Handler, which counts down on the send button and then re-enables it. A successful bind, like
 * cancel, either opens real-name verification or just closes the owner activity.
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

import cn.obvifen.sdk.CommMessage;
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

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneViewNew extends BaseView {
	private EditText bind_user_name_input, bind_phone_input, bind_code_input;
	private Button confirmBtn, cancleBtn, SendMess;
	Context mContext;
	IActivityManager activityMgr;
	String username;
	String password;
	String bind_acount = "";
	/**
	 * Built in the constructor, so its messages run on the thread that created this view; the
	 * timer thread posts countdown ticks here rather than touching the button itself.
	 */
	Handler handler;
	/**
	 * Created anew each time a code is sent, and cancelled by the handler when the countdown
	 * reaches zero.
	 */
	Timer timer;
	// 第一次获取验证码时是不需要传code,第二次带上code
	String ucode = "";
	LayoutInflater inflater;
	private LoginActivity ownerActivity;
	DBHelper dbHelper;
	SdkAsyncTask<String> bindPhoneAsyncTask = null;

	public BindPhoneViewNew(Context context, IActivityManager activityMgr, String username, String password) {
		super(context, ResUtil.getLayoutId(context, "obvifen_bindphone_new"));
		this.mContext = context;
		this.username = username;
		this.password = password;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Positive values are seconds left, e.g. what=7 shows "请07秒后重试" (retry in 07
				// seconds); zero ends the countdown by restoring the label, re-enabling the button
				// and stopping the timer.
				if (msg.what > 0) {
					SendMess.setText(String.format("请%02d秒后重试", msg.what));
				} else {
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
				}
			}
		};
		this.activityMgr = activityMgr;
		// activityMgr must be a LoginActivity or this cast throws ClassCastException; the same
		// object owns the async task and is the activity finished on success or cancel.
		this.ownerActivity = (LoginActivity) activityMgr;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		initView();
	}

	private void initView() {
		bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_user_name_input.setText(username);
		bind_user_name_input.setEnabled(false);

		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mobile"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mess"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_confirm"));
		confirmBtn.setOnClickListener(this);

		cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_cancle"));
		cancleBtn.setOnClickListener(this);

		SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_send_message"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		// If any account is stored locally, the first one's name replaces the passed-in name on
		// screen; requests still send the username given to the constructor.
		if (DBHelper.getInstance(mContext).getAllAccounts().size() > 0) {
			bind_user_name_input.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_name);
			bind_user_name_input.setEnabled(false);
		}

	}

	// 获取验证码或提交绑定
	// 获取验证码type=0
	// 带验证码提交绑定type=1
	public void doBindCodeRequest(final int type) {
		// Account and password come from the constructor, not from the disabled name field; only
		// the phone is read from the form, trimmed.
		String mUsername = username;
		String mPhone = bind_phone_input.getText().toString().trim();
		String mPassword = password;

		if (mUsername == null || mUsername.equals("")) {
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
			return;
		}

		if (mPhone == null || mPhone.equals("")) {
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		// The connection check runs before any parameters are built, so no request starts and no
		// waiting dialog appears while offline.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(
					"当前网络无连接");
			return;
		}
		String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		Map<String, String> regMap = null;
		// Type 0 builds code-request parameters without a code; any other type uses the bind
		// builder with ucode, which onClick fills from the code field just before calling with
		// type 1.
		if (type == 0) {
			regMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(), mUsername, mPhone, mPassword,
					mac);
		} else {
			regMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(), mUsername, mPhone, mPassword,
					mac, ucode);
		}

		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		// Held in a final local so the anonymous task can read it in the background and again when
		// logging the reply.
		final Map regMap2 = regMap;
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doBindPhoneRequest(regMap2);
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				activityMgr.cancelWaitingDialog();
				// A null reply becomes an empty string so the logger gets text; the empty check
				// below then reports it as no network.
				if (result == null) {
					result = "";
				}
				// Only when open_log is "1" are the request parameters, with the password as its
				// MD5 digest, uploaded with the reply under the tag "fill_user".
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(getContext(), BindPhoneViewMain.describeParams(regMap2, Md5.md5Digest(password)), result, "fill_user");
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						String message = jsonObj.getString("message").trim();
						// Code 0 with message bind_success means the bind is done; code 0 with any
						// other message is taken to mean the code was sent.
						if (code == 0) {
							if (message.equals("bind_success")) {
								Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
								CommMessage.GetSelectsign(mContext, ownerActivity);
								Map mapReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
								if (CommMessage.getHaveReal() == true && mapReal != null && !mapReal.isEmpty()) {
									RealCerterActivity.start(mContext, null);
									getOwnerActivity().finish();
								} else {
									CommMessage.SetHaverReal(false);
									getOwnerActivity().finish();
								}
							} else {
								Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
								SendMess.setEnabled(false);
								timer = new Timer();
								TimerTask t = new TimerTask() {

									// Sends 55, 54, ... down to 0 at one-second steps starting at
									// once, so the button stays locked about 55 seconds before the
									// handler receives 0.
									int countdown = 55;

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = countdown--;
										handler.sendMessage(msg);
									}
								};
								timer.schedule(t, 0, 1000);
							}
						} else {
							if (message.equals("unvalid code")) {
								Toast.makeText(mContext, "验证码无效", Toast.LENGTH_LONG).show();
							} else if (message.equals("already_bind_three_accounts")) {
								Toast.makeText(mContext, "同一手机号最多绑定3个账号，请检查", Toast.LENGTH_LONG).show();
							} else if (message.equals("user_invaild")) {
								Toast.makeText(mContext, "账号无效", Toast.LENGTH_LONG).show();
							} else if (message.equals("password_fault")) {
								Toast.makeText(mContext, "密码错误", Toast.LENGTH_LONG).show();
							} else if (message.equals("already_bind")) {
								Toast.makeText(mContext, "不允许账号重复绑定", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
							}
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "Server returns error msg");
						e.printStackTrace();
						Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
					}
				} else {
					activityMgr.showToastMsg(
							"当前网络无连接");
				}

			}
		};
		// The task starts before the waiting dialog is shown; onPostExecute closes the dialog as
		// its first step.
		bindPhoneAsyncTask.execute();
		activityMgr.showWaitingDialog();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "obvifen_bindmobile_send_message")) {
			doBindCodeRequest(0);
		} else if (id == ResUtil.getId(mContext, "obvifen_bindmobile_confirm")) {
			// The code is read here so the bind request sends the latest input; sending a code
			// leaves ucode unchanged.
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		} else if (id == ResUtil.getId(mContext, "obvifen_bindmobile_cancle")) {
			// Cancel takes the same exit as a successful bind: after CommMessage.GetSelectsign,
			// RealCerterActivity opens when CommMessage.getHaveReal() is true and the login auth
			// map has entries, otherwise the flag is cleared; the owner activity finishes either
			// way.
			CommMessage.GetSelectsign(mContext, ownerActivity);
			Map mapReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
			if (CommMessage.getHaveReal() == true && mapReal != null && !mapReal.isEmpty()) {
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			} else {
				CommMessage.SetHaverReal(false);
				ownerActivity.finish();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
