/*
 * Logs in on a worker thread, either with a username and password or, when the username is empty,
 * with the device alone. The constructor gives the ResponseHandler the raw username and password
 * so that a successful reply can return them with pid, user and session. run builds and signs the
 * form and posts it to ServerAction.Login.
 */
package com.q1.Servers.request;

import com.q1.Servers.ServerAction;
import com.q1.Servers.PasswordEncoder;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.response.ResponseHandler;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.HashMap;

public final class LoginThread extends Thread {
    private String password;
    private ResponseHandler responseHandler;
    private String username;

    public LoginThread(String username, String password, IQ1SDKCallBack loginCallBack) {
        this.username = username;
        this.password = password;
        this.responseHandler = new ResponseHandler(ServerAction.Login, loginCallBack);
        this.responseHandler.setCredentials(this.username, this.password);
    }

    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        String gameid = Q1PlatformSDK.getInstance().GetAppID();
        String appkey = Q1PlatformSDK.getInstance().GetAppKey();
        String uuid = Q1PlatformSDK.getInstance().GetUUID();
        String time = ServerUtil.currentTimeSeconds();
        // The password is encoded before the branch, even when it will not be sent.
        String encodePassword = PasswordEncoder.encode(this.password);

        params.put("gameid", gameid);
        params.put("uuid", uuid);
        params.put("time", time);

        String sign;
        // An empty username selects the device-only form: both fields go as empty strings and the
        // sign covers only gameid, uuid, time and appkey. username must not be null here.
        if (!this.username.equals("")) {
            params.put("username", this.username);
            params.put("password", encodePassword);

            sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(this.username).append(encodePassword).append(time).append(appkey).toString());
        } else {
            params.put("username", "");
            params.put("password", "");
            sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(time).append(appkey).toString());
        }

        // userbind is fixed at "0" for every login.
        params.put("userbind", "0");
        params.put("sign", sign);
        ServerUtil.postRequest(ServerAction.Login, params, this.responseHandler);
    }
}
