// Stand-in for the push core's (cn.jiguang) service binder type, which is not available here:
// the binder PushService hands to a client that binds to it.
package cn.jiguang.android;

import android.os.Binder;

public abstract class ServiceBinder extends Binder {
}
