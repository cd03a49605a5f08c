package cn.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.view.LoginView;

import com.q1.platform.Q1Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** Builds the activity whose start the app asked for last. */
    public static <T extends android.app.Activity> T started(Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Taps the view of that id on the activity. */
    public static void click(android.app.Activity activity, String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
    }

    /**
     * Clicks the demo's login button, opens the login screen, types name and password and taps login;
     * returns once the login request has been answered and the main looper is idle.
     */
    public static LoginActivity loginAs(QdSdkDemo demo, String name, String password) throws Exception {
        click(demo, "testLoginModuleBtn");
        LoginActivity login = started(LoginActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginView.usernameEt.setText(name);
        LoginView.passwordEt.setText(password);
        StubServer server = server();
        int asked = server.requests("/api/user_center.php").size();
        click(login, "obvifen_login_submit_bt");
        Dialog waiting = ShadowDialog.getLatestDialog();
        Q1Host.waitFor(() -> waiting == null || !waiting.isShowing() && server.requests("/api/user_center.php").size() > asked);
        return login;
    }
}
