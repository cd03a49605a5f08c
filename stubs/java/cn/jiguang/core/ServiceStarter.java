// Stand-in for the push core's (cn.jiguang) service starter, which is not available here.
package cn.jiguang.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.base.service.ServiceState;

public class ServiceStarter {

    /** After the delay (ms) the attached service runs. */
    public static void start(Context context, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                ServiceState.current.compareAndSet(ServiceState.ATTACHED, ServiceState.RUNNING);
            }
        }, delay);
    }
}
