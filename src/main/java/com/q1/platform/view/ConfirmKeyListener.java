/*
 * Key listener for the JavaScript confirm dialog: it logs every key under the onJsConfirm tag and
 * returns true, consuming it, so back cannot cancel the dialog.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class ConfirmKeyListener implements DialogInterface.OnKeyListener
{
    ConfirmKeyListener(final Q1WebChromeClient client) {
    }
    
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
