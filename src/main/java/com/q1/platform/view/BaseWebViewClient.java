package com.q1.platform.view;

import android.webkit.WebViewClient;

/**
 * Base of the SDK's WebView clients, as Q1WebChromeClient is of its chrome clients.
 */
class BaseWebViewClient extends WebViewClient {
}
