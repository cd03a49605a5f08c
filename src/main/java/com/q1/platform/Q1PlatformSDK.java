/*
 * Process-wide SDK entry point that holds the main activity, the latest context and the login and
 * pay callbacks, and reads settings from manifest meta-data via Q1Utils.getMetaValue. Q1SDKInit
 * must run first, because DialogManager, UserInfoStore and the meta-data reads depend on the
 * activity and context it stores. Login and recharge hand their work to DialogManager.
 */
package com.q1.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.q1.Servers.ServerManager;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.callback.IQ1SDKCallBack;
import com.q1.platform.view.DialogManager;

/**
 * MQ1SDK主类 用于初始化SDK
 * 
 */
public class Q1PlatformSDK {
	private Activity g_MainActivity;
	private Context g_Context;
	private String g_UUID = "";
	private static Q1PlatformSDK m_Instance = null;
	private IQ1SDKCallBack m_loginCallback;
	private IQ1SDKCallBack m_payCallback;
	private boolean m_debug = false;
	/**
	 * Session lifetime in seconds: 1 × 60 × 60 × 24 = 86400, compared with second-based timestamps
	 * in Q1SDKLogin.
	 */
	private static int expires = 1 * 60 * 60 * 24;//默认一天的过期时间

	public static synchronized Q1PlatformSDK getInstance(){
		if (m_Instance == null) {
			m_Instance = new Q1PlatformSDK();
		}

		return m_Instance;
	}

	public Activity GetActivity(){
		return g_MainActivity;
	}
	
	public String GetAppID() {
		String appId = Q1Utils.getMetaValue(g_Context , 
									"Q1_APPID" , 
									MetaValueType.Int);
		// A missing Q1_APPID reads as 0 from the meta-data; it answers empty so init reports it.
		return "0".equals(appId) ? "" : appId;
	}

    public String GetRecommendUserID() {
        return Q1Utils.getMetaValue(g_Context ,
                "Q1_RecommendUserId" ,
                MetaValueType.Int);
    }

    public String GetRsid(){
        return Q1Utils.getMetaValue(g_Context ,
                "Q1_Rsid",
                MetaValueType.Ex);
    }

    public String GetRadid(){
        return Q1Utils.getMetaValue(g_Context ,
                "Q1_Radid",
                MetaValueType.Ex);
    }

	/**
	 * With debug on, the key comes from the Q1_DEBUG entry instead of Q1_APPKEY; either read may
	 * give null.
	 */
	public String GetAppKey() {
		String metavalue = "";
		if(m_debug) {
			metavalue = Q1Utils.getMetaValue(g_Context ,
										 "Q1_DEBUG",
										 MetaValueType.String);
		} else {
			metavalue = Q1Utils.getMetaValue(g_Context ,
										 "Q1_APPKEY",
										 MetaValueType.String);
		}
		return metavalue;
	}

	public Context GetContext() {
		return g_Context;
	}
	
	public boolean GetDebug(){
		return m_debug;
	}
	
	/**
	 * Shows a tip when no login callback was set but still returns null, so callers must check.
	 */
	public IQ1SDKCallBack GetLoginCallBack(){
		if(m_loginCallback == null){
			Q1Utils.ShowTipsEx(g_Context , "Q1_Tips_Login_CallBack_Not");
		}
		return m_loginCallback;
	}

	public IQ1SDKCallBack GetPayCallBack(){
		if(m_payCallback == null){
			Q1Utils.ShowTipsEx(g_Context , "Q1_Tips_Pay_CallBack_Not");
		}
		return m_payCallback;
	}
	
	public String GetPhoneNum(){
		return Q1Utils.GetPhoneNum(g_MainActivity);
	}

	/**
	 * Derived once and cached; an empty result from Q1Utils.GetUUID is retried on the next call.
	 */
	public String GetUUID() {
		if(g_UUID.equals("")) {
			g_UUID = Q1Utils.GetUUID(g_MainActivity);
		}
		return g_UUID;
	}
	
	/**
	 * Only onResume and onPause are reported, each sending its state name as an app-start log;
	 * other states do nothing.
	 */
	public void Q1GameState(Q1GameStateKeys state){
        DialogManager dm = DialogManager.getInstance();
		if(state == Q1GameStateKeys.onResume)
        {
            ServerUtil ss = ServerUtil.getInstance();
            ss.sendAppStartLog(state.toString());
        }
        else if(state == Q1GameStateKeys.onPause)
        {
            ServerUtil ss = ServerUtil.getInstance();
            ss.sendAppStartLog(state.toString());
        }
	}

	/**
	 * Q1SDK初始化
	 * 
	 * @param activity
	 *            UnityPlayerActivity,UnityPlayerNativeActivity,
	 *            UnityPlayerOtherActivity
	 * @param context
	 *            youractivity.this
	 * 
	 */
	public void Q1SDKInit(Activity activity , Context context, final IQ1SDKCallBack callback) {
		// Activity and context are stored first because GetAppID and GetAppKey read meta-data
		// through g_Context.
		g_MainActivity = activity;
		g_Context = context;
		
		int retCode = Q1CallBackCode.Q1_INIT_FFINSIH;
		if(Q1Utils.IsNullOrEmpty(GetAppID())){
			retCode = Q1CallBackCode.Q1_Error;
			Q1Utils.ShowTips("初始化失败，未配置AppID");
		}
		// Both checks run, so a build missing both values shows both tips and still ends with
		// Q1_Error.
		if(Q1Utils.IsNullOrEmpty(GetAppKey())){
			retCode = Q1CallBackCode.Q1_Error;
			Q1Utils.ShowTips("初始化失败，未配置AppKey");
		}

        DialogManager.getInstance().setActivity(activity);
        // The callback runs whether or not init failed; callers read the code to tell.
        callback.onResponse(new Q1SDKServersCallback(retCode , "", 0));

		//非调试模式才发送启动日志
		String metavalue = Q1Utils.getMetaValue(Q1PlatformSDK.getInstance().GetContext() ,
				"Q1_DEBUG",
				MetaValueType.String);
		// An absent or empty Q1_DEBUG entry counts as a release build, and only then does the
		// launch log go out.
		if(Q1Utils.IsNullOrEmpty(metavalue)){
			ServerManager.getInstance().logAppStart();
            Log.d("Q1SDK","SendPostInfo");
		}
	}

	/**
	 * 显示Q1SDK登录界面
	 * 
	 */
	public void Q1SDKLogin(Context context , final IQ1SDKCallBack callBack) {
		g_Context = context;
		// A null callback keeps the one from an earlier login.
		if (callBack != null) {
			m_loginCallback = callBack;
		}

        // login
        Log.d("Q1SDK","Q1SDKLogin");
        String session = UserInfoStore.getInstance().getLastLoginSession();
        long lastLoginTime = UserInfoStore.getInstance().getLastLoginTime();
        long curTime = System.currentTimeMillis() / 1000;
        long span = curTime - lastLoginTime;
        // Example: a session saved 90000 seconds ago gives a span of 90000, which is at least
        // 86400, so the full login dialog shows; one saved 3600 seconds ago auto-logs in. An empty
        // session always gets the full dialog.
        if(session.equals("")||span >= expires) {
            DialogManager.getInstance().showLogin(g_MainActivity , g_Context);
        } else {
            DialogManager.getInstance().showAutoLogin(g_MainActivity, g_Context);
        }
	}

    /**
     * 用户游戏状态发送日志
     *
     * @param role_id
     * @param role_name
     * @param role_la
     */
    public void Q1SDKLoginInfo(String role_id , String role_name , String role_la) {
        ServerUtil su = ServerUtil.getInstance();
        su.sendAppLoginLog(role_id , role_name , role_la);
    }
    public void Q1SDKLogout() {
        // Clearing the session makes the next Q1SDKLogin show the full dialog, though the save
        // still stamps a new login time.
        UserInfoStore.getInstance().saveLoginSession("",0);
    }

	/**
	 * 显示Q1SDK支付界面
	 * 
	 */
	public void Q1SDKRecharge(Context context,int pid, int actionNum,int count, String cporderid, String cpextra, String ext ,IQ1SDKCallBack callBack) {
		g_Context = context;

		// Unlike login, the pay callback is replaced even when null.
		m_payCallback = callBack;

		DialogManager.getInstance().startRecharge(pid,actionNum,count,cporderid,cpextra,ext);
	}
	
	/**
	 * 设置调试模式
	 * 
	 * @param debug
	 */
	public void SetDebug(boolean debug){
		// Sends the app-start log on every call, whatever the Q1_DEBUG entry holds.
		m_debug = debug;
		ServerManager.getInstance().logAppStart();
	}

	public String GetPuid() {
		return Q1Utils.getMetaValue(g_Context , 
									"Q1_Puid" , 
									MetaValueType.Int);
	}
	
	public String GetPid() {
		return Q1Utils.getMetaValue(g_Context , 
									"Q1_Pid" , 
									MetaValueType.Int);
	}
	
}
