/*
 * Click handler for the prompt dialog's 确定 button: it reads the EditText at click time, not at
 * construction, and passes that string to confirm, so the page's prompt() call returns whatever
 * the user typed.
 */
package com.q1.platform.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptOkListener implements DialogInterface.OnClickListener
{
    private final JsPromptResult result;
    private final EditText editText;
    
    JsPromptOkListener(final Q1WebChromeClient client, final JsPromptResult result, final EditText text) {
        this.result = result;
        this.editText = text;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        result.confirm(editText.getText().toString());
    }
}
