package cn.obvifen.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class VcodeUtil {

    /** 服务器下发的 Base64 验证码图片转为 Bitmap（无法解码时为 null）。 */
    public static Bitmap string2Bitmap(String src) {
        byte[] data = Base64.decode(src, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
