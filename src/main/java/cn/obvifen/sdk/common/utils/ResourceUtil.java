/*
 * Reads a string resource by id; an unknown id, such as a 0 from ResUtil, makes getString throw
 * Resources.NotFoundException.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

/** Resource reading. */
public class ResourceUtil {

    public static String getStringFromRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
