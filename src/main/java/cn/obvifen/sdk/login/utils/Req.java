package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.logresult.LoginVerifyResult;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Other account center requests: the login captcha and a GET read by lines. */
public class Req {
    /**
     * The same instance is returned for every context.
     */
    private static final Req instance = new Req();

    public static Req getInstance(Context context) {
        return instance;
    }

    /**
     * Gets the login captcha from the user center (ac=get_vcode). Response {"code":0,"vcode":"<Base64 image>"};
     * null when there is no response or it is not JSON.
     */
    public LoginVerifyResult doGetAccountVerify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "get_vcode");
        try {
            JSONObject json = new JSONObject(GetDataImpl.doRequest("http://sdk.user.vendor.example/api/user_center.php", params));
            LoginVerifyResult result = new LoginVerifyResult();
            // -1 when the reply has no code.
            result.resultCode = json.optInt("code", -1);
            // Empty when the reply has no vcode, so a returned result never has a null vcode.
            result.accVerifyRespResult.vcode = json.optString("vcode", "");
            return result;
        } catch (Exception e) {
            // A network failure and a non-JSON reply both give null, so callers can't tell them
            // apart.
            return null;
        }
    }

    /** GETs path and returns the response's lines; null on failure. */
    public List<String> URLGet(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            // 15 seconds each for connecting and for waiting on data. A stalled server ends in
            // null rather than blocking forever.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            List<String> lines = new ArrayList<String>();
            // readLine drops the line endings. An empty body gives an empty list, not null.
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
            reader.close();
            conn.disconnect();
            return lines;
        } catch (Exception e) {
            // An error HTTP status makes getInputStream throw, so it also ends here as null.
            return null;
        }
    }
}
