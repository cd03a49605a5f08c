/*
 * Shows a prompt with the account name and two buttons: confirm pushes BindPhoneViewNew onto the
 * activity's view stack with the same account and password, and cancel either opens real-name
 * verification or closes the owner activity. Both buttons share one click debounce timestamp.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;

import java.util.Map;

public class BindPrompt extends BaseView {
	private Button saftBtn, cancleBtn, moileBtn;
	private EditText passvd_mailnumber;
	private TextView vd_confirm, vd_cancle;
	private TextView userNumber, userPassword;
	Context mContext;
	IActivityManager activityMgr;
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	/**
	 * Time of the last click in milliseconds, shared by both buttons for debouncing.
	 */
	private long lastTime = 0;
	private String mailNumber;
	String generatedAccount;
	private LoginActivity ownerActivity;
	private String User,Pass;
	

	public BindPrompt(Context context, IActivityManager activityMgr, String user,String pass) {
		super(context, ResUtil.getLayoutId(context, "obvifen_system_sign"));
		this.mContext = context;
		this.activityMgr = activityMgr;
		// Requires activityMgr to be a LoginActivity; the cast throws otherwise.
		this.ownerActivity = (LoginActivity) activityMgr;
		User = user;
		Pass = pass;
		initButton();
		initView();
		
		
		

	}

	private void initButton() {
		saftBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_saft_bind_confirm"));
		saftBtn.setOnClickListener(this);

		cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_saft_bind_cancle"));
		cancleBtn.setOnClickListener(this);

	}

	private void initView() {
		userNumber = (TextView) findViewById(ResUtil.getId(mContext, "saft_bind_user_number"));
		userNumber.setText(User);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		// A click within 1500 ms of the previous one is dropped but still moves lastTime, so
		// steady tapping keeps being dropped; e.g. clicks at 0, 1000 and 2000 ms: only the one at
		// 0 runs, since each gap is 1000 ms.
		if (curTime - lastTime < 1500) {
			lastTime = curTime;
			return;
		}
		lastTime = curTime;
		int id = v.getId();
		
		if (id == ResUtil.getId(mContext, "obvifen_saft_bind_confirm")) {
			activityMgr.pushViewToStack(new BindPhoneViewNew(mContext, ownerActivity,User,Pass));
		} else if (id == ResUtil.getId(mContext, "obvifen_saft_bind_cancle")) {
			// Same exit as BindPhoneViewNew's cancel: RealCerterActivity when
			// CommMessage.getHaveReal() is true and the login auth map has entries, otherwise the
			// flag is cleared; the owner activity finishes in both cases.
			CommMessage.GetSelectsign(mContext,ownerActivity);
			Map mapReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
			if(CommMessage.getHaveReal() == true && mapReal!=null && !mapReal.isEmpty()){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				CommMessage.SetHaverReal(false);
				ownerActivity.finish();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if (registerAsyncTask != null) {
			registerAsyncTask.cancel(mayInterruptIfRunning);
		}

		if (getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(mayInterruptIfRunning);
		}
	}
}
