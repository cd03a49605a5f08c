package cn.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.login.DragonControllerView;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.LoginView;

import com.q1.platform.Q1Host;

import java.io.File;
import java.lang.reflect.Field;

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

    /**
     * Grants the manifest's runtime permissions as a user would, then starts the launcher activity.
     * The device has no saved logins and no floating icon (the SDK's stores and its icon outlive a test in this JVM).
     */
    public static QdSdkDemo startDemo() throws Exception {
        server();
        // The floating icon is held in a private static field; clearing it lets each demo start
        // without the icon from an earlier test.
        Field dragon = DragonControllerView.class.getDeclaredField("instance");
        dragon.setAccessible(true);
        dragon.set(null, null);
        // The SDK keeps an account file on external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        DBHelper.getInstance(app).deleteAllAccounts();
        // Removes the account file on the card; delete just returns false when there is none.
        new File(Environment.getExternalStorageDirectory(), "Android/data/code/qdmobile/obvifen_accounts.txt").delete();
        // Granted before the activity is built, so its setup already sees them.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return Robolectric.buildActivity(QdSdkDemo.class).setup().get();
    }

    /** Builds the activity whose start the app asked for last. */
    public static <T extends Activity> T started(Class<T> cls) {
        // Each call takes the next start request, so two calls read two different starts.
        return Robolectric.buildActivity(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The view of that id on the activity's screen. */
    public static View view(Activity activity, String id) {
        // getIdentifier returns 0 for an unknown name, so a misspelt id finds no view.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Types the text into the text field of that id on the activity. */
    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Taps the view of that id on the activity. */
    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /**
     * Clicks the demo's login button, opens the login screen, types name and password and taps login;
     * returns once the login request has been answered and the main looper is idle. (With a login
     * saved by an earlier step, the screen first logs that account in by itself, as the app does.)
     */
    public static LoginActivity loginAs(QdSdkDemo demo, String name, String password) throws Exception {
        click(demo, "testLoginModuleBtn");
        LoginActivity login = started(LoginActivity.class);
        // Lets posted work, such as an auto-login, run before the fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginView.usernameEt.setText(name);
        LoginView.passwordEt.setText(password);
        // Remembered so that a refused field, which opens no dialog, is told apart from a request
        // in flight.
        Dialog before = ShadowDialog.getLatestDialog();
        click(login, "obvifen_login_submit_bt");
        // the waiting dialog shows while the request runs (not at all when a field is refused)
        Dialog waiting = ShadowDialog.getLatestDialog();
        // With no new dialog there is nothing to wait for.
        Q1Host.waitFor(() -> waiting == before || !waiting.isShowing());
        return login;
    }
}
