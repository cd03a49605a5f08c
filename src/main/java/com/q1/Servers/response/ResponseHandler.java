/*
 * Turns a server reply, delivered as a Message whose obj holds the JSON text, into a call on the
 * IQ1SDKCallBack it was built with. handleMessage reads code and message, sends code -1 to
 * onErrorResponse and any other code to onResponse, adding extra fields chosen by requestType.
 * Only Login replies use the username and password stored by setCredentials.
 */
package com.q1.Servers.response;

import android.os.Handler;
import android.os.Message;

import com.q1.Servers.ServerAction;
import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.Q1Utils;
import com.q1.platform.callback.IQ1SDKCallBack;

import org.json.JSONObject;

//获取反馈的Handler
public final class ResponseHandler extends Handler {
    private ServerAction requestType;
    private IQ1SDKCallBack callback;
    private String mUsername;
    private String mPassword;

    public ResponseHandler(ServerAction requestType, IQ1SDKCallBack callback) {
        this.requestType = requestType;
        this.callback = callback;
    }

    public ResponseHandler() {
    }

    public final void setCredentials(String username, String password) {
        this.mUsername = username;
        this.mPassword = password;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            JSONObject jobj = new JSONObject(msg.obj.toString());
            int code = jobj.getInt("code");
            String message = jobj.getString("message");
            // Code -1 marks failure; with no callback, a tip naming the action is shown and the
            // reply is dropped.
            if (code == -1) {
                if (this.callback == null) {
                    Q1Utils.ShowTips(new StringBuilder(String.valueOf(this.requestType.toString())).append(":回调事件为null").toString());
                    return;
                }
                Q1SDKError error = new Q1SDKError(message, code);
                this.callback.onErrorResponse(error);
            } else if (this.requestType == ServerAction.PhoneRegister || this.requestType == ServerAction.CheckBind) {
                this.callback.onResponse(new Q1SDKServersCallback(code, message, jobj.getInt("canbind")));
            } else if (this.requestType == ServerAction.Login) {
                // A Login success passes pid, user and session from the reply plus the saved
                // credentials, which stay null if setCredentials was never called.
                Q1SDKServersCallback loginResult = new Q1SDKServersCallback(code, message, jobj.getInt("pid"), jobj.getInt("user"), jobj.getString("session"), this.mUsername, this.mPassword);
                this.callback.onResponse(loginResult);
            } else {
                this.callback.onResponse(new Q1SDKServersCallback(code, message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that cannot be read answers as a failed request (code -1), like ServerUtil's.
            if (this.callback != null) {
                this.callback.onErrorResponse(new Q1SDKError(e.getMessage(), -1));
            }
        }
    }
}
