/*
 * Submits a phone number and a verification code as the check step of password recovery, on a
 * worker thread started by the caller. run builds the common gameid, uuid and time fields, adds
 * the two inputs, signs them and posts to ServerAction.ForgetPwdCheck. The reply reaches the
 * callback through the ResponseHandler made in the constructor.
 */
package com.q1.Servers.request;

import com.q1.Servers.ServerAction;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.response.ResponseHandler;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.HashMap;

public final class ForgetPwdCheckThread extends Thread {
    private String phoneNumber;
    private ResponseHandler responseHandler;
    private String verifyCode;

    public ForgetPwdCheckThread(String phone, String verifyCode, IQ1SDKCallBack callBack) {
        this.phoneNumber = phone;
        this.verifyCode = verifyCode;
        this.responseHandler = new ResponseHandler(ServerAction.ForgetPwdCheck, callBack);
    }

    public final void run() {
        HashMap<String, String> param = new HashMap<String, String>();
        String gameid = Q1PlatformSDK.getInstance().GetAppID();
        String appkey = Q1PlatformSDK.getInstance().GetAppKey();
        String uuid = Q1PlatformSDK.getInstance().GetUUID();
        String time = ServerUtil.currentTimeSeconds();

        param.put("gameid", gameid);
        param.put("uuid", uuid);
        param.put("time", time);

        param.put("phoneNumber", this.phoneNumber);
        param.put("verifyCode", this.verifyCode);
        // The phone number comes before the code in the signed string; swapping them would give a
        // different digest.
        String sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(this.phoneNumber).append(this.verifyCode).append(time).append(appkey).toString());
        param.put("sign", sign);

        ServerUtil.postRequest(ServerAction.ForgetPwdCheck, param, this.responseHandler);
    }
}
