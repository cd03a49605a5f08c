package cn.obvifen.sdk.common.utils;

import android.content.Context;

/** 资源读取。 */
public class ResourceUtil {

    public static String getStringFromRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
