/*
 * Shows a forum page in a WebView with a progress bar, for an activity manager that owns the title
 * bar and toasts. The constructor moves the inflated web view into the base view's main area and
 * loads the forum address only when online and the address is non-empty. Detaching hides the title
 * again, wipes web data and destroys the WebView, so an instance is shown only once.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;

public class BBSView extends BaseView {
	
	Context mContext;
	IActivityManager activityMgr;
	LayoutInflater inflater;
	
	public LinearLayout v;
	public WebView webview;
	public ProgressBar progressBar;

	public BBSView(Context context, IActivityManager activityMgr) {
		super(context);
		
		mContext = context;
		this.activityMgr = activityMgr;
		inflater = LayoutInflater.from(getContext());
		
		v = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(mContext,"obvifen_bbs_view"), null);
		
		webview = (WebView) v.findViewById(ResUtil.getId(mContext,"obvifen_bbs_webview"));
		webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		// Every load goes to the network, so no forum page is served from the HTTP cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		progressBar = (ProgressBar) v.findViewById(ResUtil.getId(mContext,"obvifen_bbs_pbar"));
		
		// Empties the inflated container so the web view and progress bar have no parent before
		// being handed to the base view below; an Android view cannot be added to a new parent
		// while it still has one.
		v.removeAllViews();
		
        webview.getSettings().setJavaScriptEnabled(true);//支持javascript  
        webview.requestFocus();  
        webview.setWebViewClient(new WebViewClient(){  
            /** 
             * 让WebView能够响应超链接 
             */  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loads each followed link in this same WebView and returns true, so navigation
                // stays inside the view.
                view.loadUrl(url);  
                return true;  
            }  
        });  
          
        webview.setWebChromeClient(new WebChromeClient(){  
            /** 
             * 显示页面载入进度 
             */  
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
                // Shown on every progress update and hidden at 100, so each new page load brings
                // the bar back.
                progressBar.setVisibility(View.VISIBLE);  
                progressBar.setProgress(newProgress);  
                if (newProgress == 100) {  
                    progressBar.setVisibility(View.GONE);  
                }  
                super.onProgressChanged(view, newProgress);  
            }  
        });  
		
		setMainViewAsWebView(progressBar, webview);  
		
		String bbsUrl = SdkBaseInfo.getBbsUrl(mContext);
		// Offline, only a toast appears; a null or empty address likewise leaves the page blank.
		if (!NetworkImpl.isNetworkConnected(getContext())){
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
		}else{
			if(bbsUrl != null && !"".equals(bbsUrl)){
			   webview.loadUrl(bbsUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_m_title_bbs")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.print_red("BBSView onDetachedFromWindow() called");
		
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		
		webview.clearCache(true);
		//清除数据库，所有webview 用到的数据库名称如下，其中并不能过包含根目录
		getContext().deleteDatabase("webview.db");
		getContext().deleteDatabase("webviewCache.db");
		// Destroy comes last because the cache clear above needs a live WebView, and a destroyed
		// one may not be used again.
		webview.destroy();
		
		super.onDetachedFromWindow();
	}	

}
