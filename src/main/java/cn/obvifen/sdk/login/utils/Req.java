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

/** 账号中心的其他请求：登录验证码与按行读取的 GET。 */
public class Req {
    private static final Req instance = new Req();

    public static Req getInstance(Context context) {
        return instance;
    }

    /**
     * 向用户中心取登录验证码（ac=get_vcode）。应答 {"code":0,"vcode":"<Base64 图片>"}；
     * 没有应答或应答不是 JSON 时返回 null。
     */
    public LoginVerifyResult doGetAccountVerify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "get_vcode");
        try {
            JSONObject json = new JSONObject(GetDataImpl.doRequest("http://sdk.user.vendor.example/api/user_center.php", params));
            LoginVerifyResult result = new LoginVerifyResult();
            result.resultCode = json.optInt("code", -1);
            result.accVerifyRespResult.vcode = json.optString("vcode", "");
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** GET path，返回应答的各行；失败时返回 null。 */
    public List<String> URLGet(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            List<String> lines = new ArrayList<String>();
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
            reader.close();
            conn.disconnect();
            return lines;
        } catch (Exception e) {
            return null;
        }
    }
}
