/*
 * Checks the push service's lifecycle as Robolectric drives it. Creating it registers it and
 * readies the core, and a start command whose intent has a registered action and extras reaches
 * the dispatcher's handler. Binding returns the core's binder, and destroying releases the service
 * state.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import cn.jiguang.base.CoreStatus;
import cn.jiguang.base.action.ActionDispatcher;
import cn.jiguang.base.service.ServiceRegistry;
import cn.jiguang.base.service.ServiceState;
import cn.jiguang.core.binder.ServiceBinderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Create, start commands with and without extras, bind and destroy, as Android drives the service. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void createStartBindDestroy() {
        List<String> seen = new ArrayList<String>();
        ActionDispatcher.getInstance().register("push.test.PING", (context, action, extras) -> seen.add(action + "=" + extras.getString("msg")));
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, new Intent("push.test.PING").putExtra("msg", "hi"));
        PushService service = controller.create().get();
        // Creation alone must register the instance, before any start command.
        assertSame(service, ServiceRegistry.get());
        assertEquals("ready", CoreStatus.status);

        controller.startCommand(0, 1);
        // This second start carries no extras; it still asks to be kept sticky, and the list below
        // holding one entry shows it never reached the handler.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("push.test.PING"), 0, 2));
        assertEquals(Arrays.asList("push.test.PING=hi"), seen);

        assertTrue(service.onBind(new Intent()) instanceof ServiceBinderImpl);
        controller.destroy();
        assertEquals(ServiceState.RELEASED, ServiceState.current.get());
    }
}
