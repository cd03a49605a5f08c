/*
 * Builds the upload parameters on the caller's thread and sends them on a new thread, without
 * waiting for or reporting any result.
 */
package cn.obvifen.sdk;

import android.content.Context;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * Uploads API logs (request, response, API type); callers call it when open_log is "1".
 */
public class QdUploadLogManager {

    public static void Upload(Context context, String msg, String retmsg, String interfaceType) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildUploadLogParams(context, msg, retmsg, interfaceType);
        // Null parameters end the call quietly, and no thread is started.
        if (params == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                HttpReq.doUploadLogRequest(params);
            }
        }).start();
    }
}
