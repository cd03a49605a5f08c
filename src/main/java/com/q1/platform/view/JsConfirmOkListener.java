/*
 * Click handler for the confirm dialog's 确定 button: confirming the held JsResult makes the page's
 * confirm() call return true.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener
{
    private final JsResult result;
    
    JsConfirmOkListener(final Q1WebChromeClient client, final JsResult result) {
        this.result = result;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        result.confirm();
    }
}
