/*
 * Shows a web page in a WebView inside an activity launched through start(), adding a fixed set of
 * URL-encoded role fields as the query string. It also exposes a JavaScript bridge named
 * ObvifenClientService. Page script calls ObvifenJSLinker with a function name, and a table maps
 * that name to a toast, a chat intent, or compressing and uploading a log file whose server reply
 * goes back to the script. The file-chooser hooks keep the page's upload callback in
 * mUploadMessage and launch a picker, and onActivityResult answers that callback with a file URI
 * or null. A waiting dialog shown in onCreate is dismissed when a page finishes loading, and
 * cancelling the dialog closes the activity.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QuestionWebView extends Activity implements View.OnClickListener {
	private WebView webView;
	private Dialog dialog;
	/**
	 * Intent extra keys shared by start() and onCreate(); both sides read these same fields, so
	 * the URL and title arrive under matching keys.
	 */
	private static String URL = "url";
	private static String TITLE = "title";
	/**
	 * Base URL from the launching intent; used both to build the first load URL and by
	 * onBackPressed to decide between finishing and reloading.
	 */
	private String homepage;
	private LinearLayout qdazzlelogobarLl;
	private TextView titleTv;
	private ImageView backIv;
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending upload callback from the page; at most one is held, and every path that answers it
	 * resets it to null so it is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/** 此处是JSInterface，负责与JS的平台对接 */
	public class JSLinker {
		/**
		 * Maps the name passed by script to the case number used in the switch statements; names
		 * not in the map give null.
		 */
		private HashMap<String, Integer> functions = new HashMap<String, Integer>();

		private JSLinker() {
			functions.put("toastMessage", 0);
			functions.put("startDialog", 1);
			functions.put("getLogFiles", 2);
		}

		@JavascriptInterface
		public String ObvifenJSLinker() {
			return "Please indicate which function to call";
		}

		@JavascriptInterface
		public String ObvifenJSLinker(String name) {
			// Identify function
			String answer;
			Integer function = functions.get(name);
			// The null check maps unknown names to -1, the default case; switching on a null
			// Integer would throw NullPointerException when unboxed.
			switch (function == null ? -1 : function) {
				case 2: answer = getLogFiles(); break;
				default: answer = "Funtion not available, or you might miss a parameter";
			}
			return answer;
		}

		@JavascriptInterface
		public String ObvifenJSLinker(String name, String param) {
			// Identify function
			String answer;
			Integer function = functions.get(name);
			switch (function == null ? -1 : function) {
			case 2: return getLogFiles();
			case 0:
				// Call native Android toast method
				toastMessage(param);
				answer = "SUCCESS";
				break;
			case 1:
				// Call native Android startDialog method
				startDialog(param);
				answer = "SUCCESS";
				break;
			default: answer = "Funtion not available"; break;
			}
			return answer;
		}
	}

	@SuppressWarnings("deprecation")
	private String getLogFiles() {
		HttpClient httpclient = new SystemDefaultHttpClient(); // honours the http.proxyHost/Port settings
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost("http://192.168.3.192/api/post.php?ac=file&GameId=7890&DitchId=110110&Platform=1203");
		
		// A compression failure is only logged; the existence check below then decides whether any
		// gzip file is sent.
		try{GZipUtils.compress("sdcard/x3dgame.log"); Log.d("UPLOG", "GZip log done");}
		catch(Exception e){ e.printStackTrace(); Log.d("GetLogFiles", "GZip log error");}		
		
		File logfile = new File("sdcard/x3dgame.log.gzip");
		String textmsg;
		// With no gzip file the user sees a toast and the script gets "Log file not found" before
		// any request is made.
		if (!logfile.exists()) {
			Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
			httpclient.getConnectionManager().shutdown();
			return "Log file not found";
		}
		else{		
			MultipartEntity meposting = new MultipartEntity();
			meposting.addPart("uploadfile", new FileBody(logfile));
			httppost.setEntity(meposting);
			HttpResponse response=null;
			try {
					response = httpclient.execute(httppost);
				HttpEntity resEntity=response.getEntity();
				// The body is read into textmsg before consumeContent releases the entity.
				textmsg = resEntity == null ? "" : EntityUtils.toString(resEntity);
				if (resEntity != null)
				{
					Log.i("UPLOG", textmsg);
				}	
				if (resEntity != null) {
					resEntity.consumeContent();
				}
			} catch (ClientProtocolException e) 
			{
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return "Msg from Httpclient: Client Protocol Exception";
			} catch (IOException e)
			{
				e.printStackTrace();
				httpclient.getConnectionManager().shutdown();
				return "Msg from Httpclient: IOException";
			}
			httpclient.getConnectionManager().shutdown();
			return textmsg;
		}
		
	}

	// JSLinker callback methods
	private void toastMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	private void startDialog(String QQNumber) {
		// The number is appended to the chat URI without encoding and opened with ACTION_VIEW.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQNumber;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void initView() {
		// Cache and web storage are turned off, so each load is fetched fresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The interface is registered before loadUrl, so the first page can already reach
		// ObvifenClientService.
		webView.addJavascriptInterface(new JSLinker(), "ObvifenClientService");
		String netLoadPath = homepage + "?" + returnStringRoleMessage();
		webView.loadUrl(netLoadPath);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Called on every finished page load; the dialog field is assigned in onCreate
				// right after initView returns.
				DialogView.cancelDialog(dialog);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){  
            // Three openFileChooser overloads cover the different argument lists. Each first
            // answers any earlier pending callback with null so that request is not left waiting,
            // then stores the new one and opens a chooser under FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg)  
            {  
                Log.i("UPFILE", "in openFile Uri Callback");  
                if( mUploadMessage != null ) {  
                    mUploadMessage.onReceiveValue( null );  
                }  
                mUploadMessage = uploadMsg;  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                i.setType("*/*");  
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
            }  
            public void openFileChooser( ValueCallback uploadMsg, String acceptType )
            {  
                Log.i("UPFILE", "in openFile Uri Callback has accept Type"+ acceptType);  
                if( mUploadMessage != null ) {  
                    mUploadMessage.onReceiveValue( null );  
                }  
                mUploadMessage = uploadMsg;  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                if( TextUtils.isEmpty(acceptType) ) {
                    i.setType("*/*");  
                }else {
                    i.setType( acceptType );
                }
                startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
            }   
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)  
            {  
                Log.d("UPFILE", uploadMsg.toString()+" --- "+acceptType+" --- " +capture);
			    Log.i("UPFILE", "in openFile Uri Callback has accept Type "+ acceptType +" has capture"+ capture);  
                if( mUploadMessage != null ) {  
                    mUploadMessage.onReceiveValue( null );  
                }  
                mUploadMessage = uploadMsg;  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                if( TextUtils.isEmpty(acceptType) ) {
                    i.setType("*/*");  
                }else {
                    i.setType( acceptType );
                }
				
				startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
            }  
        });
	}

	// 获取角色信息
	private String returnStringRoleMessage() {
		// Every value here is a fixed literal, so the query string is the same on each launch.
		Map<String, String> mapMessage = new HashMap<String, String>();
		mapMessage.put("SdkVersion", "V1.0.0");
		mapMessage.put("MobileModel", "MX4");
		mapMessage.put("SystemVersion", "V5.1");
		mapMessage.put("UserName", "hellotest");
		mapMessage.put("RoleId", "123456");
		mapMessage.put("GameId", "7890");
		mapMessage.put("DitchId", "110110");
		mapMessage.put("CpId", "10086");
		mapMessage.put("UserIp", "192.168.9.180");
		mapMessage.put("Platform", "1203");
		mapMessage.put("Area", "103"); // 分区
		mapMessage.put("UserLevel", "188");
		mapMessage.put("UserNumber", "AAA123456");
		mapMessage.put("RechargeMoney", "10000");
		mapMessage.put("VipLevel", "8");
		mapMessage.put("Imei", "1");
		mapMessage.put("Mac", "192.0.0.1");
		mapMessage.put("UserId", "123");
		// Each pair is appended as key=value followed by '&'; the last '&' is removed below.
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : mapMessage.entrySet()) {
				if (entry.getValue() != null && entry.getKey() != null) {
					stringBuffer.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
					stringBuffer.append("=");
					stringBuffer.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
					stringBuffer.append("&");
				} else {
					Logger.e("tag", "elenment is null");
				}
			}
			Logger.e("doRoleMessageRequest", "=============" + stringBuffer);
			// The delete runs only when something was appended, so an empty buffer yields an empty
			// string.
			if (stringBuffer.length() > 0) {
				stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drop a trailing separator left behind when encoding was interrupted
		if (stringBuffer.length() > 0 && stringBuffer.charAt(stringBuffer.length() - 1) == '&') {
			stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		return stringBuffer.toString();
	}

	// 静态方法提供启动本activity的方法
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		// FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, QuestionWebView.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_question_web_activity"));
		qdazzlelogobarLl = (LinearLayout) findViewById(ResUtil.getId(this, "obvifen_logo_bar"));
		titleTv = (TextView) findViewById(ResUtil.getId(this, "obvifen_question_title"));
		backIv = (ImageView) findViewById(ResUtil.getId(this, "obvifen_question_back"));
		// 如果logo不需要显示
		if (DevBase.DevEnv.LOGO == 0) {
			qdazzlelogobarLl.setVisibility(View.GONE);
		}

		backIv.setOnClickListener(this);
		webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_question_wv"));
		Intent intent = getIntent();
		homepage = intent.getStringExtra(URL);
		titleTv.setText(intent.getStringExtra(TITLE));
		// initView needs both webView and homepage set first, since it reads them to register the
		// bridge and build the load URL.
		initView();
		dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	
    @Override  
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only the chooser request code is handled, and only while a callback is pending.
        if(requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            Uri result = null;  
            // A cancelled pick or missing data leaves result null, which answers the page with
            // null.
            if( data != null && resultCode == RESULT_OK ){  
                result = data.getData();
            }
            if( result == null ) {
                mUploadMessage.onReceiveValue( null );  
                mUploadMessage = null;  
            }
            else {
            	Log.i("UPFILE", "onActivityResult"+result.toString());
                String file = FileUtils.getPath(this, result);
            	if( TextUtils.isEmpty(file) ) {
                    mUploadMessage.onReceiveValue( null );  
                    mUploadMessage = null;  
            	}
            	else {
            		Uri rsuri = Uri.fromFile(new File(file));
			    	Log.i("UPFILE", "onActivityResult after parser uri:"+rsuri.toString());
                    mUploadMessage.onReceiveValue( rsuri );  
                    mUploadMessage = null;  
            	}
            }
        }
    }  
    
	public void onBackPressed() {
		if (webView.getUrl().startsWith(homepage)) {
			finish();
		} else {
			webView.loadUrl(homepage);
		}
	}

	@Override
	public void onClick(View v) {
		// The back image reuses the same back logic as the hardware back key.
		if (v.getId() == ResUtil.getId(this, "obvifen_question_back")) {
			onBackPressed();
		}
	}
}
