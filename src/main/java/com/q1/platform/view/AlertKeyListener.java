/*
 * Key listener for the JavaScript alert dialog: it logs each key and returns true, so every key,
 * back included, is consumed and never closes the dialog.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

final class AlertKeyListener implements DialogInterface.OnKeyListener
{
    AlertKeyListener(final Q1WebChromeClient client) {
    }
    
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
        return true;
    }
}
