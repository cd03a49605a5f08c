/*
 * Begins phone registration on a worker thread. run posts gameid, uuid, time and the phone number
 * to ServerAction.PhoneRegister, with a sign over them and the appkey. ResponseHandler treats this
 * action like CheckBind, so the callback also gets the reply's canbind value.
 */
package com.q1.Servers.request;

import com.q1.Servers.ServerAction;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.response.ResponseHandler;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.HashMap;

public final class PhoneRegisterThread extends Thread {
    private String phoneNumber;
    private ResponseHandler responseHandler;

    public PhoneRegisterThread(String phone, IQ1SDKCallBack phoneRegisterCallBack) {
        this.phoneNumber = phone;
        this.responseHandler = new ResponseHandler(ServerAction.PhoneRegister, phoneRegisterCallBack);
    }

    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        String gameid = Q1PlatformSDK.getInstance().GetAppID();
        String appkey = Q1PlatformSDK.getInstance().GetAppKey();
        String uuid = Q1PlatformSDK.getInstance().GetUUID();
        String time = ServerUtil.currentTimeSeconds();

        params.put("gameid", gameid);
        params.put("uuid", uuid);
        params.put("time", time);

        params.put("phoneNumber", this.phoneNumber);
        // Same sign order as ForgetPwdThread (gameid, uuid, phone, time, appkey); the two differ
        // only in the action they post to.
        String sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(this.phoneNumber).append(time).append(appkey).toString());
        params.put("sign", sign);
        ServerUtil.postRequest(ServerAction.PhoneRegister, params, this.responseHandler);
    }
}
