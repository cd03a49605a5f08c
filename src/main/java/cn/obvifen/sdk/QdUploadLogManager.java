package cn.obvifen.sdk;

import android.content.Context;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

/**
 * 上传接口日志（请求、返回、接口类型），调用方在 open_log 为 "1" 时调用。
 */
public class QdUploadLogManager {

    public static void Upload(Context context, String msg, String retmsg, String interfaceType) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildUploadLogParams(context, msg, retmsg, interfaceType);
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
