// Stand-in for the push core's (cn.jiguang) binder implementation, which is not available here.
package cn.jiguang.core.binder;

import cn.jiguang.android.ServiceBinder;

public class ServiceBinderImpl extends ServiceBinder {
}
