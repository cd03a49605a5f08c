/*
 * Completes phone registration on a worker thread by sending the phone number and its verification
 * code with bind and referral fields. run fills the form from its fields and the platform
 * singleton, signs it and posts to ServerAction.PhoneRegisterCheck. ResponseHandler gives that
 * reply the generic code and message handling.
 */
package com.q1.Servers.request;

import com.q1.Servers.ServerAction;
import com.q1.Servers.util.ServerUtil;
import com.q1.Servers.response.ResponseHandler;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.callback.IQ1SDKCallBack;

import java.util.HashMap;

public final class PhoneRegisterCheckThread extends Thread {
    private String phoneNumber;
    private ResponseHandler responseHandler;
    private String verifyCode;
    /**
     * The 0 default is always replaced by the constructor's bind argument.
     */
    private int userBind = 0;

    public PhoneRegisterCheckThread(String phone, String verifyCode, int bind, IQ1SDKCallBack checkRegisterCallBack) {
        this.phoneNumber = phone;
        this.verifyCode = verifyCode;
        this.userBind = bind;
        this.responseHandler = new ResponseHandler(ServerAction.PhoneRegisterCheck, checkRegisterCallBack);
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
        params.put("verifyCode", this.verifyCode);

        // bind is sent as text, e.g. 0 becomes "0".
        params.put("userbind", String.valueOf(this.userBind));
        params.put("PID", Q1PlatformSDK.getInstance().GetPid());
        params.put("recommendUserId", Q1PlatformSDK.getInstance().GetRecommendUserID());
        params.put("puid", Q1PlatformSDK.getInstance().GetPuid());
        params.put("radid", Q1PlatformSDK.getInstance().GetRadid());
        params.put("rsid", Q1PlatformSDK.getInstance().GetRsid());

        // Only the phone and code are signed beyond the common fields; userbind, PID and the
        // referral values are sent unsigned, as in AccountRegisterThread.
        String sign = ServerUtil.md5(new StringBuilder(String.valueOf(gameid)).append(uuid).append(this.phoneNumber).append(this.verifyCode).append(time).append(appkey).toString());
        params.put("sign", sign);
        ServerUtil.postRequest(ServerAction.PhoneRegisterCheck, params, this.responseHandler);
    }
}
