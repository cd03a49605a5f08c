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
 * Opens the payment page the server returned. When done, the page goes to an address with a pay_result parameter (success, fail or cancel);
 * that value is sent back through resultHandler as msg.obj; the back key sends back "cancel". Only the payment page's result says whether it was paid.
 */
public class WebViewActivity extends Activity {
	/** The Handler can't go in an Intent, so it is kept in a static field */
	private static Handler resultHandler;

	/** type 1 is the payment page, so far the only one */
	public static void start(Context context, Handler handler, int type, String url, String title) {
		// A later start replaces this handler. Two open pages then both report to the newer
		// handler, and only the first report goes through.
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
				// Checked when a page starts loading, so the result is taken from the redirect
				// address itself. isHierarchical() comes first because getQueryParameter throws on
				// opaque URIs.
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
		// Replaces the default back action. The page's own history is not walked back.
		report("cancel");
	}

	/** Sends back only once, then closes the page */
	private void report(String result) {
		// After the first report the handler is null, so a later result or back press only closes
		// the page.
		if (resultHandler != null) {
			Message msg = resultHandler.obtainMessage();
			msg.obj = result;
			resultHandler.sendMessage(msg);
			resultHandler = null;
		}
		finish();
	}
}
