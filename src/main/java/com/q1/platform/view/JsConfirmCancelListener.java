/*
 * Click handler for the confirm dialog's 取消 button: calling cancel on the held JsResult makes the
 * page's confirm() call return false.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener
{
    private final JsResult result;
    
    JsConfirmCancelListener(final Q1WebChromeClient client, final JsResult result) {
        this.result = result;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        result.cancel();
    }
}
