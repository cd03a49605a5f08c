/*
 * Every method ends in Log.e, so all output is at error level. The one-argument forms use the
 * "obvifen_sdk" tag.
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

/** logcat output (for the file log see QdJvLog). */
public class Logger {
    private static final String TAG = "obvifen_sdk";

    public static void e(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void print_red(String msg) {
        print_red(TAG, msg);
    }

    public static void print_red(String tag, String msg) {
        e(tag, msg);
    }
}
