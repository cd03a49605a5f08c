/*
 * Wraps each server endpoint the SDK calls in a static method that posts a parameter map through
 * GetDataImpl.doRequest and returns the raw response text unparsed. Most methods follow one
 * pattern: record the URL and inputs in a map, send the request, pass the reply to checkJson, then
 * log the map through QdJvLog at info level on success or at error level with the exception text
 * on failure. No Exception escapes these methods, and when doRequest throws the caller receives an
 * empty string, so callers must treat an empty result as a failed request. Each call blocks its
 * thread until the reply arrives, except doStatistics, which hands the request to a new thread.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq{

    /**
     * Public and mutable, and it holds the same device-check address that dogetRegisterW
     * hard-codes, but no method in this class reads it, so changing it redirects none of them.
     */
    public static String requestBBregisterR = "http://sdk.user.vendor.example/api/check_device.php";

    /**
     * Posts params to the bind-phone check endpoint and returns the reply text as received, or an
     * empty string if doRequest throws; it logs under the tag doRequest.
     */
    public static String SelectSRequsetBind(Map<String, String> params) {
        // Stays empty unless doRequest returns, so after a failed request both the error log entry
        // and the return value carry an empty string.
        String result = "";
        Map<String, String> info = new HashMap<String, String>();
        String httpurl = "http://sdk.user.vendor.example/api/check_bind_phone.php";
        info.put("url", httpurl);
        // The input map is logged through its toString, so every key and value the caller passes
        // ends up in the QdJvLog entry.
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            // checkJson only logs a parse failure and never throws it, so a non-JSON reply still
            // reaches the caller unchanged and the info log below is still written.
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            // Put again here because the success-path put is skipped whenever doRequest throws
            // before reaching it.
            info.put("result", result);
            info.put("exception", e.toString());

            QdJvLog.error("doRequest", info.toString());

        }

        return result;
    }


    /**
     * Sends to the same channel-switch URL as doJudgeRequest with the same steps; the two differ
     * only in that doJudgeRequest also writes the URL to Logcat and logs under its own tag instead
     * of doRequest.
     */
    public static String SwitchPayRequest(Map<String, String> params) {
        String result = "";
        Map<String, String> info = new HashMap<String, String>();
        String httpurl = "http://sdk.user.vendor.example/api/channel_conf_switch.php";
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());

            QdJvLog.error("doRequest", info.toString());

        }

        return result;
    }

    // Only logs when the response is not valid JSON
    private static void checkJson(String info) {
        try {
            new JSONObject(info);

        } catch (JSONException e) {
            QdJvLog.error("JSONException", e.toString());

        }
    }


    /**
     * 激活回调
     *
     * @param params
     * @return
     */
    public static String doAdsActivateRequest(Map<String, String> params) {
        // Unlike the other request methods, the reply is not passed to checkJson, so a non-JSON
        // activation reply leaves no JSONException entry in the log.
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/ads/activate.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            info.put("result", result);
            QdJvLog.info("doAdsActivateRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doAdsActivateRequest", info.toString());
        }

        return result;
    }

    /**
     * Posts to the user-register endpoint; the whole map, values included, is written to Logcat
     * under the tag bindPhone, and the QdJvLog entries use the tag doUploadLogRequest rather than
     * this method's name.
     */
    public static String doBBregister(Map<String, String> params) {
        Log.e("bindPhone", params.toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/user_register.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * 添加手机号绑定
     */
    public static String doBindPhoneMainRequest(Map<String, String> params) {
        Log.e("bindPhone", params.toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/phone_api.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * Same endpoint, steps and log tags as doBindPhoneMainRequest.
     */
    public static String doBindPhoneRequest(Map<String, String> params) {
        Log.e("bindPhone", params.toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/phone_api.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * 充值接口是否走三方或者是本地
     */
    public static String doJudgeRequest(Map<String, String> params) {
        // Writes the fixed URL to Logcat before sending; the routing decision is returned as raw
        // JSON text, so the caller must parse it and must handle the empty string a failed request
        // returns.
        Log.e("httpurl", "http://sdk.user.vendor.example/api/channel_conf_switch.php");
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/channel_conf_switch.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doJudgeRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doJudgeRequest", info.toString());
        }
        return result;
    }

    /**
     * 充值接口
     */
    public static String doPayRequest(Map<String, String> params) {
        // Posts to the charge endpoint, logging the parameters both through Logger and in the
        // QdJvLog map.
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/charge.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        // 统计ＵＲＬ请求信息
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("[ " + entry.getKey() + " :　" + entry.getValue()
                    + " ],  ");
        }
        // Logged before the request is sent, so the parameters appear even when the request then
        // fails.
        Logger.e(builder.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doPayRequest", info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doPayRequest", info.toString());
        }
        return result;
    }

    /**
     * 实名认证接口
     */
    public static String doRealRequest(Map<String, String> params) {
        // Only the key set goes to Logcat and to the in entry of the QdJvLog map, so the values
        // are left out of both logs; the full map is still sent to the server.
        Log.e("doRealRequest", params.keySet().toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/authenticate.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.keySet().toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * Same phone endpoint and handling as doBindPhoneMainRequest, including the values in the
     * bindPhone Logcat line.
     */
    public static String doRegisterPhoneRequest(Map<String, String> params) {
        Log.e("bindPhone", params.toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/phone_api.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * Posts to the user-center endpoint and logs under doRequest; doRequestTest uses the same URL
     * and steps and differs only in its log tag.
     */
    public static String doRequest(Map<String, String> params) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/user_center.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doRequest", info.toString());

        }
        return result;
    }

    // 实名认证充值
    public static String doRequestRealPay(Map<String, String> map) {

        // The whole map, values included, goes to Logcat here, unlike doRealRequest, which logs
        // only keys.
        Log.e("doRequestRealPay", map.toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/charge_authenticate.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", map.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, map);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }

        return result;
    }

    /**
     * Same URL and handling as doRequest, logged under the tag doUploadLogRequest.
     */
    public static String doRequestTest(Map<String, String> params) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/user_center.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * The only request method whose URL comes from the caller; timeout is passed unchanged to
     * GetDataImpl.doRequestWithtime, which decides its unit, and the log tag is doPayRequest
     * whatever URL is given.
     */
    public static String doRequestTimeout(String httpurl, Map<String, String> params, int timeout) {
        String result = "";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        // 统计ＵＲＬ请求信息
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("[ " + entry.getKey() + " :　" + entry.getValue()
                    + " ],  ");
        }
        Logger.e(builder.toString());
        try {
            result = GetDataImpl.doRequestWithtime(httpurl, params, timeout);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doPayRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doPayRequest", info.toString());
        }
        return result;
    }

    public static String doResetPassword(Map<String, String> params) {

        // As in doRealRequest, only the keys are logged, while the full map goes to the shared
        // phone endpoint.
        Log.e("bindPhone", params.keySet().toString());
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/phone_api.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.keySet().toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * Posts to the support index endpoint with the usual checkJson and logging steps.
     */
    public static String doRoleMessageRequest(Map<String, String> map) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/support/api/index.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", map.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, map);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doRoleMessageRequest", info.toString());

        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doRoleMessageRequest", info.toString());
        }

        return result;
    }

    /**
     * Posts to the role-statistics endpoint and logs under its own method name.
     */
    public static String doRoleStatisRequest(Map<String, String> map) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/statis_role.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", map.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, map);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doRoleStatisRequest", info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doRoleStatisRequest", info.toString());
        }
        return result;
    }


    /**
     * Builds the statistics params on the calling thread from the context and the three strings,
     * then sends them on a new Thread per call so the caller does not wait; the reply is only
     * logged, never returned.
     */
    public static void doStatistics(Context activity, String code,
                                    String content, String explanation) {

        // Declared final so the anonymous Runnable below can capture it.
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(activity,
                code, content, explanation);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = doStatisticsRequest(params);
                // doStatisticsRequest returns an empty string rather than null when doRequest
                // throws, so a failed request still reaches this log line, with empty text.
                if (result != null) {
                    Logger.e("statistics", "statistics back info: " + result);

                }

            }
        }).start();

    }

    /**
     * Synchronous: doStatistics calls it off the caller's thread, while a direct caller blocks
     * until the reply arrives.
     */
    public static String doStatisticsRequest(Map<String, String> params) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/statistics.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());

        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doStatisticsRequest", info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doStatisticsRequest", info.toString());
        }

        return result;

    }

    public static String doUploadLogRequest(Map<String, String> params) {
        // Writes its fixed URL to Logcat before sending; otherwise it follows the common pattern.
        Log.e("httpurl", "http://sdk.user.vendor.example/api/log.php");
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/log.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doUploadLogRequest", info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", info.toString());
        }
        return result;
    }

    /**
     * Posts to the device-check address also held in requestBBregisterR, dumping the parameters
     * the same way as doPayRequest and reusing its log tag doPayRequest.
     */
    public static String dogetRegisterW(Map<String, String> params) {
        String result = "";
        String httpurl = "http://sdk.user.vendor.example/api/check_device.php";
        Map<String, String> info = new HashMap<String, String>();
        info.put("url", httpurl);
        info.put("in", params.toString());
        // 统计ＵＲＬ请求信息
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("[ " + entry.getKey() + " :　" + entry.getValue() + " ],  ");
        }
        Logger.e(builder.toString());
        try {
            result = GetDataImpl.doRequest(httpurl, params);
            checkJson(result);
            info.put("result", result);
            QdJvLog.info("doPayRequest", info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            info.put("result", result);
            info.put("exception", e.toString());
            QdJvLog.error("doPayRequest", info.toString());
        }
        return result;
    }

}
