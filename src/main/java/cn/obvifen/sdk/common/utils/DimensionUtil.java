/*
 * Converts dp to pixels using the screen density.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

    /** dp converted to pixels (rounded). */
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
