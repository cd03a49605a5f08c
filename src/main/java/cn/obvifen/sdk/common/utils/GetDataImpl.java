package cn.obvifen.sdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpReq 的传输层：参数以表单（application/x-www-form-urlencoded, UTF-8）POST 到 url，
 * 返回应答正文；连接失败或非 2xx 应答时返回 ""。走 JVM 的代理设置（http.proxyHost/Port）。
 */
public class GetDataImpl {
    private static final int DEFAULT_TIMEOUT = 15;

    public static String doRequest(String url, Map<String, String> params) {
        return doRequestWithtime(url, params, DEFAULT_TIMEOUT);
    }

    /** timeout 单位为秒，连接与读取各用一次。 */
    public static String doRequestWithtime(String url, Map<String, String> params, int timeout) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("GetDataImpl", url + " : " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
