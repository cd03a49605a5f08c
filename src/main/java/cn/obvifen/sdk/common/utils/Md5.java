package cn.obvifen.sdk.common.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5 {

    /** 32-digit lowercase hex MD5 (UTF-8). */
    public static String md5Digest(String src) {
        try {
            // String.valueOf makes a null src hash as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(src).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff drops the sign, so each byte prints as two hex digits; for example, -1
                // prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Request signature ticket: the parameters sorted by name and joined as k1=v1&k2=v2... (null values as ""), the key appended, then MD5.
     */
    public static String buildSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order: {b=2, a=1} with key K is signed over "a=1&b=2K".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The key is appended with no separator.
        return md5Digest(sb.append(key == null ? "" : key).toString());
    }
}
