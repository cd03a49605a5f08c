package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * Role info report: the basic info plus the role info in the Bundle (RoleId, Area, UserLevel etc.).
 */
public class RoleMessage {

    public static void SendRoleMessage(Context context, Bundle bundle) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildRoleBasicMessage(context);
        if (bundle != null) {
            // Bundle entries are put after the basic info, so a key in both takes the Bundle's
            // value.
            for (String key : bundle.keySet()) {
                // String.valueOf turns any value, numbers included, into text; a null value
                // becomes "null".
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }
        new Thread(new Runnable() {
            public void run() {
                HttpReq.doRoleMessageRequest(params);
            }
        }).start();
    }
}
