/*
 * Merges the Bundle entries into the statistics parameters, sets ac, and posts them on a new
 * thread with no result reported back.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * Role statistics report: the server and role info in the Bundle go with ac to statis_role.php.
 */
public class RoleStatis {
    /**
     * Bundle keys a caller can use for server and role info.
     */
    public static final String SEVER_ID = "serverId";
    public static final String SEVER_NAME = "serverName";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    /** Role created */
    public static final String AC_CREATE_ROLE = "create_role";

    public static void sendStatis(Context context, Bundle bundle, String ac) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildRoleStatisParams(context);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // getString gives null for a value not stored as a String, so such a key goes into
                // the map with a null value.
                params.put(key, bundle.getString(key));
            }
        }
        // ac is put after the Bundle entries, so it overrides any "ac" key the Bundle carries.
        params.put("ac", ac);
        new Thread(new Runnable() {
            public void run() {
                HttpReq.doRoleStatisRequest(params);
            }
        }).start();
    }
}
