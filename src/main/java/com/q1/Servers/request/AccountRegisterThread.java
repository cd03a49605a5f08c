/*
 * Registers a username account on a worker thread that the caller must start; nothing is sent when
 * the object is built. run takes the app id, app key and device uuid from the platform singleton
 * and encodes the password. It fills a form, signs it and hands it to ServerUtil.postRequest. The
 * reply goes to a ResponseHandler built for ServerAction.AccountRegister.
 */
package com.q1.Servers.request;

import com.q1.Servers.ServerAction;
import com.q1.Servers.PasswordEncoder;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.response.ResponseHandler;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.HashMap;

public final class AccountRegisterThread extends Thread {
    private String password;
    private ResponseHandler responseHandler;
    private String username;
    private int userBind;

    public AccountRegisterThread(String username, String password, int bind, IQ1SDKCallBack accountRegisterCallBack) {
        this.username = username;
        this.password = password;
        this.userBind = bind;
        this.responseHandler = new ResponseHandler(ServerAction.AccountRegister, accountRegisterCallBack);
    }

    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        String gameid = Q1PlatformSDK.getInstance().GetAppID();
        String appkey = Q1PlatformSDK.getInstance().GetAppKey();
        String uuid = Q1PlatformSDK.getInstance().GetUUID();
        String time = ServerUtil.currentTimeSeconds();
        // The encoded password, not the raw one, is both sent and folded into the sign, so both
        // uses must take this single value.
        String encodePassword = PasswordEncoder.encode(this.password.getBytes());

        params.put("gameid", gameid);
        params.put("uuid", uuid);
        params.put("time", time);

        params.put("username", this.username);
        params.put("password", encodePassword);

        // The int bind flag travels as its decimal text, e.g. 1 becomes "1".
        params.put("userbind", String.valueOf(this.userBind));
        params.put("recommendUserId", Q1PlatformSDK.getInstance().GetRecommendUserID());
        params.put("puid", Q1PlatformSDK.getInstance().GetPuid());
        params.put("radid", Q1PlatformSDK.getInstance().GetRadid());
        params.put("rsid", Q1PlatformSDK.getInstance().GetRsid());
        params.put("PID", Q1PlatformSDK.getInstance().GetPid());

        // The sign is the MD5 of gameid, uuid, username, encoded password, time and appkey joined
        // in that order with no separators. The appkey is only mixed into the sign and is never a
        // parameter. The referral fields added above are sent but left out of the sign.
        String sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(this.username).append(encodePassword).append(time).append(appkey).toString());
        params.put("sign", sign);
        ServerUtil.postRequest(ServerAction.AccountRegister, params, this.responseHandler);
    }
}
