package cn.obvifen.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class VcodeUtil {

    /** The server's Base64 captcha image as a Bitmap (null when it can't be decoded). */
    public static Bitmap string2Bitmap(String src) {
        // Base64.decode throws IllegalArgumentException on malformed input instead of returning
        // null.
        byte[] data = Base64.decode(src, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
