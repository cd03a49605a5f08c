/*
 * Runs the push service through one full lifecycle under Robolectric and prints what it changes
 * rather than asserting: create, one start command carrying an action and extras, a direct bind
 * and unbind, then destroy. A handler registered for the action prints what the dispatcher hands
 * it, while the state lines and the empty-tag log entries show the registry, core and service
 * state.
 */
package cn.jpush.android.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jiguang.base.CoreStatus;
import cn.jiguang.base.action.ActionDispatcher;
import cn.jiguang.base.service.ServiceRegistry;
import cn.jiguang.base.service.ServiceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The push service's start (mvn -q test -Dtest=PushServiceLauncher): the host's part, creating the
 * service, starting it with an action and extras, binding, unbinding and destroying it; prints what
 * the push core's stand-ins saw.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceLauncher {

    /**
     * Idles the main looper first, so any work the service posted has run before the three static
     * states are read.
     */
    private static void state(String when) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(when + ": registered=" + ServiceRegistry.get() + " core=" + CoreStatus.status + " service=" + ServiceState.current.get());
    }

    @Test
    public void run() {
        // Registered before the service exists, so the start command's intent finds a handler.
        ActionDispatcher.getInstance().register("push.test.PING",
                (context, action, extras) -> System.out.println("dispatched " + action + " " + extras + " from " + context));
        Intent intent = new Intent("push.test.PING").putExtra("msg", "hello");
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, intent);
        controller.create();
        state("created");
        controller.startCommand(0, 1);
        System.out.println("bound: " + controller.get().onBind(intent));
        controller.get().onUnbind(intent);
        controller.destroy();
        state("destroyed");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.isEmpty()) {
                // Android log priorities run from 2 for verbose to 6 for error, so the type minus
                // 2 indexes the letter: a warning, 5, prints W.
                System.out.println("logcat " + "VDIWE".charAt(item.type - 2) + ": " + item.msg);
            }
        }
    }
}
