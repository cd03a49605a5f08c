/*
 * Shows a password-change form, checks the entered username and passwords locally, then sends a
 * "change_pass" request in the background through SdkAsyncTask and HttpReq. On a zero response
 * code it writes the new password to both the AccountHelper local account list and the DBHelper
 * account table, shows a success toast and pops this view through the hosting IActivityManager.
 * The host manager also supplies the toasts, the waiting dialog and the title bar, which is shown
 * while this view is attached and hidden when it is detached. Submit taps are throttled through
 * the ts timestamp, so at most one request starts per two seconds.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import cn.obvifen.sdk.login.ManagementCenterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordView extends BaseView {

	private EditText usernameEt;

	private EditText oldPasswordEt;

	private EditText newPasswordEt;

	private EditText confPasswordEt;

	private Button modifyBt;

	private Button cancelBt;

	/**
	 * Prefilled into the username field by initView.
	 */
	private String currentUsername = "";

	private ImageView userImg;

	private ImageView passOldImg;

	private ImageView passNewImg;

	private ImageView passConfImg;
	private ImageView eyeImg;

	/**
	 * Stays null unless the manager is a LoginActivity or a ManagementCenterActivity; the request
	 * task gets it through getOwnerActivity.
	 */
	Activity ownerActivity = null;
	/**
	 * When false, initView disables the username field so the request always targets
	 * currentUsername.
	 */
	boolean canChangeAccount = false;

	/**
	 * The last request started; stopSyncTask cancels it.
	 */
	SdkAsyncTask<String> syncTask;

	/**
	 * Time in milliseconds of the last accepted submit tap. Starting at 0 lets the first tap
	 * through.
	 */
	private long ts = 0;

	Context mContext;
	private IActivityManager activityMgr;
	DBHelper dbHelper;

	public ModifyPasswordView(Context context, IActivityManager mgr, String curUsername, boolean needChangeAccount) {
		super(context, ResUtil.getLayoutId(context, "obvifen_modify_password_view"));
		mContext = context;
		activityMgr = mgr;
		if (mgr instanceof LoginActivity) {
			ownerActivity = (LoginActivity) mgr;
		} else if (mgr instanceof ManagementCenterActivity) {
			ownerActivity = (ManagementCenterActivity) mgr;
		}

		this.currentUsername = curUsername;
		this.canChangeAccount = needChangeAccount;
		dbHelper = DBHelper.getInstance(getContext());

		// Runs after super has inflated the layout, because initView looks up its child views by
		// id.
		initView();
	}

	private void initView() {
		userImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_user_img"));
		usernameEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_username"));
		usernameEt.setText(currentUsername);
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The selected state keeps the user icon highlighted even though the field can no longer
		// take focus.
		if (!canChangeAccount) {
			usernameEt.setEnabled(false);
			userImg.setSelected(true);
		}

		passOldImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass1_img"));
		oldPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_old_password_et"));
		oldPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passOldImg));
		oldPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passNewImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass2_img"));
		newPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_new_password_et"));
		newPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passNewImg));
		newPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// The eye toggles only the new-password field. The confirmation field stays masked.
		eyeImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_eye_img"));
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
		eyeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state records whether the password is currently visible, so each
				// tap flips it.
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
					newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_on"));
					newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		passConfImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass3_img"));
		confPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_confirm_password_et"));
		confPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passConfImg));
		confPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		modifyBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_modify_submit_bt"));
		// Both buttons send their taps to this view's onClick, which tells them apart by id.
		modifyBt.setOnClickListener(this);

		cancelBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_modify_cancel_bt"));

		cancelBt.setOnClickListener(this);
	}

	/**
	 * 修改登录密码
	 * */
	private void startModify() {

		// Values are trimmed, so leading and trailing spaces never become part of a password.
		final String uname = usernameEt.getText().toString().trim();
		final String oldPass = oldPasswordEt.getText().toString().trim();
		final String newpass = newPasswordEt.getText().toString().trim();
		final String confPass = confPasswordEt.getText().toString().trim();

		// Each Checker call returns IS_OK or a message, which is shown as a toast. The checks run
		// in order and stop at the first failure.
		final String str_uname = Checker.checkUsername(uname, getContext());
		if (!str_uname.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(str_uname);
			return;
		}

		String str_old = Checker.checkPassword(oldPass, getContext());
		if (!str_old.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(str_old);
			return;
		}

		String str_new = Checker.checkPassword(newpass, getContext());
		if (!str_new.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(str_new);
			return;
		}

		if (!newpass.equals(confPass)) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_password_match_error")));
			return;
		}

		// Connectivity is checked only after every local check passes.
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}

		// If the builder returns null, nothing is sent and no waiting dialog appears.
		final Map regMap = ObvifenBaseInfo.getInstance().buildModifyPwdParams(uname, oldPass, newpass, "change_pass");

		if (regMap != null) {

			syncTask = new SdkAsyncTask<String>() {

				@Override
				protected String doInBackground() {
					return HttpReq.doRequest(regMap);
				}

				@Override
				protected void onPostExecute(String result) {
					// The dialog is dismissed first, so it closes whatever the outcome.
					activityMgr.cancelWaitingDialog();
					// A null result becomes "", which leads to the network-error toast below.
					if (result == null) {
						result = "";
					}
					
					// Logs are uploaded only when open_log is "1". maskParams hides the old and
					// new password values first.
					if (QdSdkManager.open_log.equals("1")) {
						QdUploadLogManager.Upload(ModifyPasswordView.this.getContext(),
								maskParams(regMap, oldPass, newpass), result, "change_pass");
						
					}
					
					if (result != null && !result.equals("")) {
						try {
							JSONObject obj = new JSONObject(result);
							// getInt and getString throw JSONException if a key is missing. The
							// catch only prints the trace, so the user sees no message.
							int code = obj.getInt("code");
							String msg = obj.getString("message");

							if (code == 0) {
								// 修改成功

								DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();

								// The stored account is read only to carry its user_id into the
								// rewritten record.
								DBHelper.SDK_ACCOUNT oldAccount = dbHelper.getAccountByName(uname);
								account.auto_login = 1;
								account.user_name = uname;
								account.user_password = newpass;
								account.is_valid = AccountHelper.ACCOUNT_VALID;
								account.user_id = oldAccount.user_id;
								AccountHelper.Local_Account laccount = new AccountHelper.Local_Account();
								laccount.username = uname;
								laccount.password = newpass;
								laccount.isValid = AccountHelper.ACCOUNT_VALID;

								// The in-memory account list is updated before the database row.
								AccountHelper.updateLocalAccounts(laccount);

								// An existing row is updated; otherwise a new row is inserted with
								// auto_login 1.
								if (dbHelper.isAccountPresent(account)) {
									// update the stored account
									dbHelper.updateAccount(account);
								} else {
									dbHelper.insertNewAccount(account);
								}

								activityMgr.showToastMsg(ResourceUtil.getStringFromRes(ModifyPasswordView.this.getContext(),
										ResUtil.getStringId(mContext, "obvifen_modify_password_ok")));
								activityMgr.popViewFromStackWithUpdatedContent();

							} else {
								// Any nonzero code shows the server's own message.
								Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(ModifyPasswordView.this.getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));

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

			// The waiting dialog is shown right after the task starts, and onPostExecute dismisses
			// it.
			syncTask.execute();
			activityMgr.showWaitingDialog();
		}

	}

	/**
	 * Copies the map in iteration order and replaces any value whose string form equals one of the
	 * hidden strings with six asterisks. Null values and null hidden entries are skipped. Example:
	 * {user=a, old=p1, new=p2} with hidden p1, p2 gives "{user=a, old=******, new=******}". Any
	 * other value equal to a password, such as a matching username, is masked too.
	 */
	private static String maskParams(Map params, String... hidden) {
		Map<Object, Object> copy = new LinkedHashMap<Object, Object>();
		for (Object o : params.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Object value = entry.getValue();
			for (String h : hidden) {
				if (value != null && h != null && value.toString().equals(h)) {
					value = "******";
					break;
				}
			}
			copy.put(entry.getKey(), value);
		}
		return copy.toString();
	}

	@Override
	protected void onAttachedToWindow() {
		// The title bar is shown before super, so it is in place when the view appears.
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_modify_password_title")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		final int view_id = v.getId();
		long the_ts = System.currentTimeMillis();
		if (view_id == ResUtil.getId(mContext, "obvifen_modify_submit_bt")) {
			// Example: a tap at t=10000 is accepted and sets ts. A tap at t=11500 differs by 1500
			// and is ignored. A tap at t=12001 differs by 2001 and is accepted.
			if ((the_ts - ts) > 2000) {
				ts = the_ts;
				startModify();
			}
		} else if (view_id == ResUtil.getId(mContext, "obvifen_modify_cancel_bt")) {
			// Cancel pops the view without touching a request that is already running.
			activityMgr.popViewFromStackWithUpdatedContent();
		}
	}

	/**
	 * Cancels the last request if there is one, passing close straight through. The waiting dialog
	 * is dismissed even when no request exists.
	 */
	@Override
	public void stopSyncTask(boolean close) {
		if (syncTask != null) {
			syncTask.cancel(close);
		}
		activityMgr.cancelWaitingDialog();
	}
}
