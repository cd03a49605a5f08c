/*
 * Encodes the map as a form body, POSTs it with a fixed length and reads the whole reply as UTF-8.
 * Every exception is logged through Logger and turned into "", so a caller can't tell a failure
 * from an empty body.
 */
package cn.obvifen.sdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Transport of HttpReq: POSTs the parameters as a form (application/x-www-form-urlencoded, UTF-8) to url
 * and returns the response body; "" when the connection fails or the response is not 2xx. Uses the JVM proxy settings (http.proxyHost/Port).
 */
public class GetDataImpl {
    /**
     * In seconds, so doRequest waits up to 15 s to connect and another 15 s to read.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    public static String doRequest(String url, Map<String, String> params) {
        return doRequestWithtime(url, params, DEFAULT_TIMEOUT);
    }

    /** timeout is in seconds, used once for connecting and once for reading. */
    public static String doRequestWithtime(String url, Map<String, String> params, int timeout) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null values are sent as empty strings. A null key or a null map throws, which the
            // catch below turns into "".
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
            // Streams the body without buffering it; the length must match exactly the bytes
            // written next.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Integer division maps 200–299 to 2, so 204 passes while 302 or 500 returns "".
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("GetDataImpl", url + " : " + e);
            return "";
        } finally {
            // Runs on every path, including the early "" returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
