package cn.obvifen.sdk.common.utils;

public class StringUtils {

    /** The text in src after from and before the next to; "" when from is not found, up to the end when no to follows. */
    public static String substringStatusStr(String src, String from, String to) {
        int start = src == null ? -1 : src.indexOf(from);
        if (start < 0) {
            return "";
        }
        // substringStatusStr("a=1&b=2", "a=", "&") gives "1", and with to "#" it gives "1&b=2".
        start += from.length();
        int end = src.indexOf(to, start);
        return end < 0 ? src.substring(start) : src.substring(start, end);
    }
}
