package cn.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.q1.platform.Q1Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The host's part for the obvifen tests and launcher: stand-in server, a device with its card mounted, the demo. */
public class DemoHost {

    public static StubServer server() throws Exception {
        return Q1Host.server();
    }

    /** Grants the manifest's runtime permissions as a user would, then starts the launcher activity. */
    public static QdSdkDemo startDemo() throws Exception {
        server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return Robolectric.buildActivity(QdSdkDemo.class).setup().get();
    }
}
