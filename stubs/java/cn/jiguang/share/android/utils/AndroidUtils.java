// Stand-in for the share SDK's (cn.jiguang.share) Android helpers, which are not available here.
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.res.ColorStateList;

public class AndroidUtils {

	public static int dp2px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Text colours: the first when not pressed, the second while pressed. */
	public static ColorStateList createColorStateList(int normal, int pressed) {
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { pressed, normal });
	}
}
