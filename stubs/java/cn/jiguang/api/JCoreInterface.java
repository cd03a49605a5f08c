// Stand-in for the push core's (cn.jiguang) entry point, which is not available here.
package cn.jiguang.api;

import android.content.Context;

import cn.jiguang.base.CoreStatus;

public class JCoreInterface {

    /**
     * Initialises the core once; later calls find it initialised. What the flag means is not
     * visible from the only caller (PushService passes false), so it is not used.
     */
    public static synchronized boolean init(Context context, boolean flag) {
        if ("none".equals(CoreStatus.status)) {
            CoreStatus.status = "inited";
        }
        return true;
    }
}
