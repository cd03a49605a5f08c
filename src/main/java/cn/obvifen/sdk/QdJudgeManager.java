/*
 * Runs the channel switch query on a worker thread and posts the outcome to the main thread
 * whether the request succeeds or not. Judge builds the request parameters on the caller's thread.
 * The worker fills one QdChannelSwitchResult, and a main-Looper Handler hands back the code with
 * that result.
 */
package cn.obvifen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * Queries the channel switches (ac=getStatus); the result is called back on the main thread.
 */
public class QdJudgeManager {

    public static void Judge(Context context, String userId, final QdJudgeCallback callback) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context, userId);
        new Thread(new Runnable() {
            public void run() {
                // -1 stays the code when params are null or when the request or JSON parsing
                // throws; the result then keeps openlog_flags "".
                int code = -1;
                final QdChannelSwitchResult result = new QdChannelSwitchResult();
                if (params != null) {
                    try {
                        JSONObject json = new JSONObject(HttpReq.doJudgeRequest(params));
                        code = json.optInt("code", -1);
                        // Only code 0 copies openlog_flags; any other code returns the result with
                        // its default "".
                        if (code == 0) {
                            result.openlog_flags = json.optString("openlog_flags", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // code is reassigned above, so the inner Runnable needs a final copy.
                final int rcode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.callback(rcode, result);
                    }
                });
            }
        }).start();
    }
}
