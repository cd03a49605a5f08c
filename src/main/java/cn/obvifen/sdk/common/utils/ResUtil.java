/*
 * Resolves resource ids from names at run time, with one wrapper for each resource type. A name
 * that isn't found yields 0, and callers must handle that.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

/** Looks up resource ids by name (0 when not found). */
public class ResUtil {

    private static int get(Context context, String name, String type) {
        // Searches the context's own package, so getLayoutId(ctx, "obvifen_waiting_dialog")
        // resolves layout/obvifen_waiting_dialog in the host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }
}
