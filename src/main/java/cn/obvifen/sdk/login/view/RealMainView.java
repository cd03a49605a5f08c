/*
 * Shows a real-name form that collects an account username and password plus a person's name and
 * ID number, then submits them in the background through getRealRequestMap and
 * HttpReq.doRealRequest. The response code is mapped to fixed toast messages, and on code 1000 the
 * view is popped through NewpopViewFromStack. Two extra fields copy fixed text to the clipboard
 * when they gain focus. The constructor casts the manager to LoginActivity, so the host must be
 * one.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealMainView extends BaseView {

	private EditText real_user_name;// 用户名
	private EditText real_password;// 用户密码
	private EditText real_people_name;// 实名人姓名
	private EditText real_people_sign;// 实名人身份证
	/**
	 * Focus on this field and li_peoplesign only copies text to the clipboard; their own contents
	 * are never read.
	 */
	private EditText li_peoplename;
	// 实名注册
	private EditText li_peoplesign;
	// 实名注册
	private Button ok_btn;
	private Button cancle_btn;
	String bind_acount = "";
	String ucode = "";
	/**
	 * The last request started. No method here cancels it.
	 */
	SdkAsyncTask<String> RealSyncTask = null;

	Context mContext;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	LayoutInflater inflater;
	DBHelper dbHelper;
	ClipboardManager clipboard;

	public RealMainView(Context context, IActivityManager manager) {
		super(context, ResUtil.getLayoutId(context, "obvifen_real_main_view"));
		mContext = context;
		activityMgr = manager;
		// Throws ClassCastException if the manager is not a LoginActivity.
		ownerActivity = (LoginActivity) manager;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		// Used only by the two focus listeners below.
		clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		initView();
	}

	private void initView() {
		real_user_name = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_usernmae_main_line"));
		real_user_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		real_password = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_password_main_line"));
		real_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		real_people_name = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_main_line"));
		real_people_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		real_people_sign = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_main_prople"));
		real_people_sign.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		li_peoplename = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_user_main_readline"));
		// Copies on every gain of focus, not on a click, so the toast repeats each time focus
		// returns.
		li_peoplename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
					// 创建一个新的文本clip对象
					ClipData clip = ClipData.newPlainText("label", "张三");
					// 把clip对象放在剪贴板中
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		// Works the same way as the name field, but with a fixed ID-number string.
		li_peoplesign = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_people_main_readline"));
		li_peoplesign.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				if (hasfocus) {
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
					// 创建一个新的文本clip对象
					ClipData clip = ClipData.newPlainText("label", "000000190001010000");
					// 把clip对象放在剪贴板中
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		ok_btn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_real_main_confirm"));
		ok_btn.setOnClickListener(this);
		cancle_btn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_real_main_cancle"));
		cancle_btn.setOnClickListener(this);
	}

	public void startRealRequest() {
		String usernmae = real_user_name.getText().toString().trim();// 用户名
		String password = real_password.getText().toString().trim();// 密码
		String peoplename = real_people_name.getText().toString().trim();// 实名用户名
		String peoplesign = real_people_sign.getText().toString().trim();// 实名身份证
		// All four trimmed fields must be non-empty; otherwise a toast is shown and nothing is
		// sent.
		if (usernmae == null || password == null || peoplename == null || peoplesign == null 
		|| usernmae.equals("") || password.equals("") || peoplename.equals("") || peoplesign.equals("")) {
			Toast.makeText(mContext, "输入的信息不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}
		final Map regMap = ObvifenBaseInfo.getInstance().getRealRequestMap(
				mContext, peoplename, peoplesign, usernmae, password,
				"register");
		// When the builder returns null, a toast is shown and no request is made.
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		// No waiting dialog is shown, so nothing blocks repeated confirm taps while a request
		// runs.
		RealSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("test", String.valueOf(result));
				// A null result becomes "", which leads to the no-connection toast.
				if (result == null) {
					result = "";
				}
				if (result != null && !result.equals("")) {
					try {
						JSONObject obj = new JSONObject(result);
						int code = obj.getInt("code");					
						// Code 1000 means success; codes 1001 to 1008 get fixed messages. For any
						// other code the server's "message" is shown, and if that key is missing
						// the JSONException is only logged, with no toast.
						if (code == 1000) {
							Toast.makeText(mContext, "实名认证成功",
									Toast.LENGTH_LONG).show();
							activityMgr.NewpopViewFromStack();
						}else if(code == 1001){
							Toast.makeText(mContext, "操作被静止",
									Toast.LENGTH_LONG).show();
						}else if(code == 1002){
							Toast.makeText(mContext, "签名错误",
									Toast.LENGTH_LONG).show();
						}else if(code == 1003){
							Toast.makeText(mContext, "空参数错误",
									Toast.LENGTH_LONG).show();
						}else if(code == 1004){
							Toast.makeText(mContext, "无效的身份",
									Toast.LENGTH_LONG).show();
						}else if(code == 1005){
							Toast.makeText(mContext, "无效的用户名",
									Toast.LENGTH_LONG).show();
						}else if(code == 1006){
							Toast.makeText(mContext, "无效的密码",
									Toast.LENGTH_LONG).show();
						}else if(code == 1007){
							Toast.makeText(mContext, "姓名格式错误",
									Toast.LENGTH_LONG).show();
						}else if(code == 1008){
							Toast.makeText(mContext, "帐号已实名",
									Toast.LENGTH_LONG).show();
						}else {
							String msg = obj.getString("message");
							Toast.makeText(mContext, msg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "当前网络无连接",
							Toast.LENGTH_LONG).show();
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

		RealSyncTask.execute();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a redraw once the view is attached.
		this.postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		final int view_id = v.getId();
		if (view_id == ResUtil.getId(mContext, "obvifen_real_main_confirm")) {// 确认按钮
			startRealRequest();
		} else if (view_id == ResUtil.getId(mContext, "obvifen_real_main_cancle")) {// 取消按钮
			// Cancel pops the view even while a request is in flight, and the request is not
			// cancelled.
			activityMgr.NewpopViewFromStack();
		}

	}

}
