package cn.obvifen.sdk.common.utils;

public class StringUtils {

    /** 取 src 中 from 之后、下一个 to 之前的文字；找不到 from 时返回 ""，其后没有 to 时取到末尾。 */
    public static String substringStatusStr(String src, String from, String to) {
        int start = src == null ? -1 : src.indexOf(from);
        if (start < 0) {
            return "";
        }
        start += from.length();
        int end = src.indexOf(to, start);
        return end < 0 ? src.substring(start) : src.substring(start, end);
    }
}
