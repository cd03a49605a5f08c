// Stand-in for the push core's (cn.jiguang) set-up step, which is not available here.
package cn.jiguang.core;

import android.content.Context;

import cn.jiguang.base.CoreStatus;

public class CoreSetup {

    /** Makes the initialised core ready for the app. */
    public static synchronized void setup(Context context) {
        if ("inited".equals(CoreStatus.status)) {
            CoreStatus.status = "ready";
        }
    }
}
