/*
 * Dialog that returns false from onKeyDown without calling super, so the back key is never tracked
 * and Dialog's key-up cancel step never runs.
 */
package com.q1.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public final class BackKeyBlockDialog extends Dialog
{
    public BackKeyBlockDialog(final Context context)
    {
        super(context);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // block back key of android
        return false;
    }
}
