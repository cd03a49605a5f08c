/*
 * Replaces the WebView's JavaScript alert, confirm and prompt boxes with native AlertDialogs; the
 * other overrides only defer to WebChromeClient. Each dialog handler returns true, telling the
 * WebView the client owns the dialog and must resolve the JsResult itself, which the button and
 * cancel listeners do. All three attach a key listener, and the alert and confirm ones consume
 * every key.
 */
package com.q1.platform.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

/*
 * 网页WebChrome客户端
 */
public class Q1WebChromeClient extends WebChromeClient
{
    @Override
    public void onCloseWindow(final WebView window) {
        super.onCloseWindow(window);
    }
    
    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture,
    final Message resultMsg)
    {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
    
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // A null listener on 确定 just dismisses the dialog.
        builder.setTitle("消息").setMessage(message).setPositiveButton("确定", null);
        
        // 添加用户操作监听器
        builder.setOnKeyListener(new AlertKeyListener(this));
        // With cancel disabled and keys consumed, 确定 is the only way to close the alert.
        builder.setCancelable(false);
        builder.create().show();
        
        // Confirmed at once, so the page's alert() returns while the dialog is still showing,
        // without waiting for the user.
        result.confirm();
        return true;
    }
    
    @Override
    public boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result)
    {
        return super.onJsBeforeUnload(view, url, message, result);
    }
    
    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // 确定 confirms, making confirm() return true; the neutral 取消 cancels, making it return
        // false.
        builder.setTitle("提示")
        .setMessage(message)
        .setPositiveButton("确定", new JsConfirmOkListener(this, result))
        .setNeutralButton("取消", new JsConfirmCancelListener(this, result));
        // 添加用户操作监听器
        builder.setOnCancelListener(new JsConfirmDismissListener(this, result));
        builder.setOnKeyListener(new ConfirmKeyListener(this));
        builder.create().show();
        return true;
    }
    
    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
    final String defaultValue, final JsPromptResult result)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("提示").setMessage(message);
        // The field starts with the page's default value and stays on one line; its text is read
        // only when 确定 is clicked.
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        
        builder.setView(editText).setPositiveButton("确定", new JsPromptOkListener(this, result, editText))
        .setNeutralButton("取消", new JsPromptCancelListener(this, result));
        
        // 添加用户操作监听器
        builder.setOnCancelListener(new JsConfirmDismissListener(this, result));
        builder.setOnKeyListener(new JsPromptKeyListener(this));
        
        builder.create().show();
        return true;
    }
    
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
    
    @Override
    public void onReceivedIcon(final WebView view, final Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }
    
    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }
    
    @Override
    public void onRequestFocus(final WebView view) {
        super.onRequestFocus(view);
    }
}
