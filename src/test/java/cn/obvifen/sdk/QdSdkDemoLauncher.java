package cn.obvifen.sdk;

import android.view.View;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's start (mvn -q test -Dtest=QdSdkDemoLauncher): the launcher activity QdSdkDemo with the
 * SDK initialised against the stand-in server; prints what the screen shows and writes its picture
 * to target/obvifen-demo.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QdSdkDemoLauncher {
    @Test
    public void run() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        // This waits for the activation request, so the picture is taken after init has reached
        // the server. If it never arrives, the picture is still taken once the wait runs out.
        Q1Host.waitFor(() -> !server.requests("/ads/activate.php").isEmpty());
        View screen = demo.getWindow().getDecorView();
        System.out.println("QdSdkDemo shows:\n" + Q1Host.screenText(screen));
        // The path is relative, so the target folder must exist under the working directory.
        Q1Host.savePng(screen, "target/obvifen-demo.png");
        System.out.println("picture: target/obvifen-demo.png");
    }
}
