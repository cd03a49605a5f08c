// Stand-in for the push core's (cn.jiguang) service registry, which is not available here:
// holds the push service that registered last.
package cn.jiguang.base.service;

import android.app.Service;

public class ServiceRegistry {
    private static volatile Service service;

    public static void register(Service registered) {
        service = registered;
    }

    public static Service get() {
        return service;
    }
}
