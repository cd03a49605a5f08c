/*
 * Activity that runs a payment web page for one order. SetRecharge stores the order in static
 * fields that must be set before the activity starts; onCreate builds the page URL from them,
 * picking the test or live base address from the Q1_DEBUG meta value and the platform's debug
 * flag, and adds flags for installed payment apps. The outcome reaches the SDK's pay callback
 * through BackToPay, either from a pay_result extra in onActivityResult or as a cancel on the back
 * key, and myFinish then closes the activity. gInstance and gRechargeActivity point at the live
 * instance until it is destroyed.
 */
package com.q1.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.Servers.util.ServerUtil;
import com.q1.platform.MetaValueType;
import com.q1.platform.Q1CallBackCode;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.List;

public class Q1RechargeView extends Activity {
	private static int SCREEN_ORIENTATION = -1;
	public static Q1RechargeView gInstance =null;
	public static Activity gRechargeActivity = null;
	
	/**
	 * onCreate reads these statics, so this must run before the activity is started; the values
	 * stay until the next call.
	 */
	public static void SetRecharge(Context context, int serverid,
			int userID, int payNum, String OrderItem ,String OrderNO ,String OrderSign) {
		m_ServerID = serverid;
		m_UserID = userID;
		m_PayNum = payNum;
		m_OrderItem = OrderItem;
		m_OrderNo = OrderNO;
		m_OrderSign = OrderSign;
		
	}
	private static int m_ServerID;
	private static int m_UserID;
	private static int m_PayNum;
	private static String m_OrderItem;
	private static String m_OrderNo;
	private static String m_OrderSign;
	WebView webView = null;
	private String PayUrlDebug = "http://m.pay.test.example:800";
	private String PayUrl = "http://m.pay.example";
	private String m_SaveLoadUrl="";

	@Override
	protected void onResume() {
		// Only a non-negative SCREEN_ORIENTATION is reapplied on resume; -1 leaves the orientation
		// alone.
		if(SCREEN_ORIENTATION>=0)
		if(getRequestedOrientation()!=SCREEN_ORIENTATION)
		{
			setRequestedOrientation(SCREEN_ORIENTATION);
		}
		super.onResume();
	}
	
	private boolean canOpenUrl(String packageStr) {

		boolean cango;
		
		boolean fined = isAvilible(getApplication(), packageStr);
		if (fined) {
			Log.v("canOpenUrl", packageStr);
			cango = true;
		} else {
			Log.v("!canOpenUrl", packageStr);
			cango = false;
		}
		return cango;
	}

	/**
	 * Walks every installed package and compares names ignoring case; returns false when no
	 * package matches.
	 */
	private boolean isAvilible(Context context, String packageName) {
		
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		for (int i = 0 ; i < pinfo.size(); i++) 
		{ 
		 if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) { 
		   	Log.v("packageFinded", pinfo.get(i).packageName);
			return true; 
		 } 
		}

		return false;
 	}
 	
	public void BackToPay(int iRet, String sCode)
    {
    	// When no pay callback is registered the result is dropped.
    	IQ1SDKCallBack iCallback = Q1PlatformSDK.getInstance().GetPayCallBack();
    	if(iCallback != null)
    	{
    		Q1SDKServersCallback callback = new Q1SDKServersCallback(iRet, sCode);
        	iCallback.onResponse(callback);
    	}
    	
    }
    
	public void myFinish()
	{
		DialogManager.getInstance().rechargeMode = false;
		DialogManager.getInstance().dismissLoading();
		this.finish();
		// finish does not end the activity at once, so the WebView is still usable here and its
		// page is swapped for a blank one.
		webView.loadUrl("about:blank");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			data.getStringExtra("session");
			
			String sRet = "";
			// Defaults to the cancel code and only 'success' changes it, so 'fail' and 'cancel'
			// both report Q1_PAY_CANCEL and differ only in the message text.
			int iRet = Q1CallBackCode.Q1_PAY_CANCEL;
			
			String sKey = "pay_result";
			String sResult = data.getStringExtra(sKey);
			// Without a pay_result extra nothing is reported and the activity stays open.
			if (sResult == null) {
				return;
			}
			  if(sResult.equalsIgnoreCase("success"))
			  {
				  //  支付成功
				  sRet = "支付成功";
				  iRet = Q1CallBackCode.Q1_PAY_SUCCESS;
			  }else if (sResult.equalsIgnoreCase("fail"))
			  {
				  //支付失败
				  sRet = "支付失败";
				  
			  }else if (sResult.equalsIgnoreCase("cancel"))
			  {
				  sRet = "取消";
			  }
			  // Any other pay_result value leaves sRet empty, so nothing is reported and the
			  // activity stays open.
			  if(sRet!="")
			  {
				  BackToPay(iRet,sRet);
				  this.myFinish();
			  }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler handler = new Handler();
		gRechargeActivity = gInstance = this;
		
		setContentView(ServerUtil.getLayoutRes(this.getApplication(), "q1_activity_recharge_view"));
		webView = (WebView) findViewById(ServerUtil.getIdRes(this.getApplication(),"webView1"));

		// Posted before the loading overlay is shown below, so DismissLoadingTask runs 6000 ms (6
		// s) after onCreate.
		handler.postDelayed(new DismissLoadingTask(this), 6000);
    	Q1PlatformSDK platform = Q1PlatformSDK.getInstance();
		String GameID = platform.GetAppID();
		platform.GetAppKey();
		
		String app_channel = platform.GetUUID();
		
		String app_promotion = platform.GetRsid();
		
		String app_recommendUserID = platform.GetRecommendUserID();
		
		String app_puid = platform.GetPuid();
		
		String app_radid = platform.GetRadid();
		
		//手机号
		String app_phoneNum = platform.GetPhoneNum();
		
		String app_pid = platform.GetPid();
		
		

        RechargeChromeClient webChromeClient = new RechargeChromeClient(this,app_channel,GameID,app_recommendUserID,app_puid,app_pid,app_radid, app_promotion, app_phoneNum);
		
		webView.setWebChromeClient(webChromeClient);
		
		RechargeWebViewClient webViewClient = new RechargeWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		try
		{
			WebSettings ws = webView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setDomStorageEnabled(true);
			// The page's script reaches the JsObject instance as window.android.
			webView.addJavascriptInterface(new JsObject(), "android");
			DialogManager.getInstance().showLoading("Q1_Loading");

		}catch(NullPointerException e)
		{
		    // If a NullPointerException is thrown above, the loading overlay is not shown, but the
		    // URL is still built and loaded.
		    Log.d("Q1SDK", "addJavascriptInterface error");
	    }


    	// With both apps installed this ends as '&alipay=1&weixin=1'; with neither it stays empty.
    	String appstatus="";
	    if(canOpenUrl("com.eg.android.AlipayGphone"))
	    {
	    	appstatus+="&alipay=1";
	    }
	    
	    if(canOpenUrl("com.tencent.mm"))
	    {
	    	appstatus+="&weixin=1";
	    }
		String payurl = "";
		String sdebug = Q1Utils.getMetaValue(platform.GetContext(), "Q1_DEBUG", MetaValueType.String);

        // The test address is used only when Q1_DEBUG is non-empty and GetDebug is true; otherwise
        // the live address.
        if(!Q1Utils.IsNullOrEmpty(sdebug))
        {
        	boolean bdebug = platform.GetDebug();
        	payurl = (bdebug?PayUrlDebug:PayUrl);
        }
        else
		{
			payurl = PayUrl;
		}
		m_SaveLoadUrl = payurl;
        // The three order strings are Uri.encode'd and GameID is not; for UserID 1001, money 6 and
        // serverid 3 the query starts '?UserID=1001&money=6&GameID=' and ends with appstatus.
        m_SaveLoadUrl += String.format("?UserID=%d&money=%d&GameID=%s&serverid=%d&OrderItem=%s&OrderNO=%s&OrderSign=%s%s",
        		m_UserID,m_PayNum,GameID,m_ServerID,Uri.encode(m_OrderItem),Uri.encode(m_OrderNo),Uri.encode(m_OrderSign),appstatus);

		if(webView != null)
			webView.loadUrl(m_SaveLoadUrl);

	}

	@Override
	protected void onDestroy() {
		// Drops the static references so the finished activity can be collected.
		if (gInstance == this) {
			// Clears only when this is still the current instance, so a newer recharge activity
			// keeps its references.
			gRechargeActivity = gInstance = null;
		}
		super.onDestroy();
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back reports a cancel and closes; false is returned for every key and Activity.onKeyDown
		// is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
   			BackToPay(Q1CallBackCode.Q1_PAY_CANCEL, "取消");
			this.myFinish();
		}

		return false;

	}
}
