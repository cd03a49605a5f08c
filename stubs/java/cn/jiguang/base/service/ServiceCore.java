// Stand-in for the push core's (cn.jiguang) service core, which is not available here: holds
// the service it is attached to and moves ServiceState along.
package cn.jiguang.base.service;

import android.app.Service;
import android.content.Context;

public class ServiceCore {
    private static final ServiceCore instance = new ServiceCore();

    private Service service;

    public static ServiceCore getInstance() {
        return instance;
    }

    public void init(Context context) {
        ServiceState.current.set(ServiceState.CREATED);
    }

    public void attach(Service attached) {
        service = attached;
        ServiceState.current.set(ServiceState.ATTACHED);
    }

    public void release() {
        service = null;
        ServiceState.current.set(ServiceState.RELEASED);
    }
}
