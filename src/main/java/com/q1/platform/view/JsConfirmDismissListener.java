/*
 * Runs when the dialog is cancelled rather than answered by a button, and resolves the held result
 * with cancel; Q1WebChromeClient uses it for both confirm and prompt dialogs.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmDismissListener implements DialogInterface.OnCancelListener
{
    private final JsResult result;
    
    JsConfirmDismissListener(final Q1WebChromeClient client, final JsResult result) {
        this.result = result;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        result.cancel();
    }
}
