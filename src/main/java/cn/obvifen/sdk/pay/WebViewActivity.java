package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开服务器返回的支付页。支付页结束时跳转到带 pay_result 参数（success、fail 或 cancel）的地址，
 * 该值作为 msg.obj 经 resultHandler 回传；返回键回传 "cancel"。是否支付成功只看支付页的结果。
 */
public class WebViewActivity extends Activity {
	/** Handler 无法放进 Intent，保存在静态变量中 */
	private static Handler resultHandler;

	/** type 1 为支付页，目前只有这一种 */
	public static void start(Context context, Handler handler, int type, String url, String title) {
		resultHandler = handler;
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Uri uri = Uri.parse(url);
				if (uri.isHierarchical() && uri.getQueryParameter("pay_result") != null) {
					report(uri.getQueryParameter("pay_result"));
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		report("cancel");
	}

	/** 只回传一次，然后关闭页面 */
	private void report(String result) {
		if (resultHandler != null) {
			Message msg = resultHandler.obtainMessage();
			msg.obj = result;
			resultHandler.sendMessage(msg);
			resultHandler = null;
		}
		finish();
	}
}
