// Stand-in for the push core's (cn.jiguang) service state, which is not available here.
package cn.jiguang.base.service;

import java.util.concurrent.atomic.AtomicReference;

public enum ServiceState {
    STOPPED, CREATED, ATTACHED, RUNNING, RELEASED;

    public static final AtomicReference<ServiceState> current = new AtomicReference<ServiceState>(STOPPED);
}
