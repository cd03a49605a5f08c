/*
 * Checks three jobs the SDK does for the demo beyond login: role reports sent to the server, the
 * waiting spinner dialog, and closing the SDK's log file on destroy. Requests are found by
 * counting the server's requests to a path before an action, waiting until that count grows, then
 * reading the newest one with last.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenDemoJobsTest {

    private static Map<String, String> last(StubServer server, String path) {
        List<Map<String, String>> got = server.requests(path);
        // Takes the newest request; callers first wait for the count to grow, since an empty list
        // would make this index minus one and throw.
        return got.get(got.size() - 1);
    }

    @Test
    public void roleReportsCarryTheBundle() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        // the account and session the login screens leave behind
        DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
        account.user_name = "roleplayer";
        account.user_password = "secret1";
        account.user_id = "4321";
        DBHelper.getInstance(demo).insertNewAccount(account);
        // Both the database row and the session are set, and the role report below carries this
        // name and id.
        ObvifenBaseInfo.setAcctsInfo("roleplayer", "4321", "secret1");

        int statis = server.requests("/api/statis_role.php").size();
        demo.findViewById(demo.getResources().getIdentifier("testLoginModuleBtn", "id", demo.getPackageName())).performClick();
        // Reporting a login success while the login module is open triggers the role report
        // checked below; its server, role and level fields must match the values the demo reports.
        LoginActivity.staticnotifyLoginSuccess(new QdLoginResult("4321", "roleplayer", "t", "0", "0", "0"));
        Q1Host.waitFor(() -> server.requests("/api/statis_role.php").size() > statis);
        Map<String, String> role = last(server, "/api/statis_role.php");
        assertEquals(RoleStatis.AC_CREATE_ROLE, role.get("ac"));
        assertEquals(QdSdkDemo.GameID, role.get("game_id"));
        assertEquals("roleplayer", role.get("userName"));
        assertEquals("4321", role.get("userId"));
        assertEquals("2", role.get(RoleStatis.SEVER_ID));
        assertEquals("123", role.get(RoleStatis.SEVER_NAME));
        assertEquals("12321", role.get(RoleStatis.ROLE_ID));
        assertEquals("sad", role.get(RoleStatis.ROLE_NAME));
        assertEquals("1", role.get(RoleStatis.ROLE_LEVEL));

        int messages = server.requests("/support/api/index.php").size();
        Bundle bundle = new Bundle();
        bundle.putString("RoleId", "12321");
        bundle.putString("Area", "2");
        bundle.putString("UserLevel", "35");
        bundle.putString("VipLevel", "3");
        // The bundle's four fields are sent as they are, together with the logged-in account, the
        // game id and the Android release.
        QdSdkManager.getInstance().rolemessage(demo, bundle);
        Q1Host.waitFor(() -> server.requests("/support/api/index.php").size() > messages);
        Map<String, String> message = last(server, "/support/api/index.php");
        assertEquals(QdSdkDemo.GameID, message.get("GameId"));
        assertEquals("roleplayer", message.get("UserName"));
        assertEquals("4321", message.get("UserId"));
        assertEquals(Build.VERSION.RELEASE, message.get("SystemVersion"));
        assertEquals("12321", message.get("RoleId"));
        assertEquals("2", message.get("Area"));
        assertEquals("35", message.get("UserLevel"));
        assertEquals("3", message.get("VipLevel"));
    }

    @Test
    public void spinnerShowsAndCloses() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        QdSdkManager.getInstance().StartAnimating(demo);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // The spinner is a dialog holding the SDK's waiting image, and stopping it dismisses that
        // same dialog.
        assertNotNull(spinner.findViewById(demo.getResources().getIdentifier("obvifen_waiting_img", "id", demo.getPackageName())));
        QdSdkManager.getInstance().StopAnimating(demo);
        assertFalse(spinner.isShowing());
    }

    /** How many of this process's open files are the one at the path. */
    private static int openCount(File file) throws Exception {
        // Resolved to its real path because each entry under /proc/self/fd links to the real path
        // of an open file; this needs Linux and a file that exists.
        Path real = file.toPath().toRealPath();
        int n = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Each open descriptor counts once, so two separate opens of the file would
                    // give 2.
                    if (real.equals(Files.readSymbolicLink(fd))) n++;
                } catch (Exception closedMeanwhile) {
                    // the descriptor of the listing itself, or one closed since
                }
            }
        }
        return n;
    }

    @Test
    public void destroyClosesTheLogFile() throws Exception {
        StubServer server = DemoHost.server();
        int ads = server.requests("/ads/activate.php").size();
        int judged = server.requests("/api/channel_conf_switch.php").size();
        QdSdkDemo demo = DemoHost.startDemo();
        // init's own requests log their answers; let them finish first
        Q1Host.waitFor(() -> server.requests("/ads/activate.php").size() > ads
                && server.requests("/api/channel_conf_switch.php").size() > judged);
        File log = new File(demo.getExternalFilesDir(null), "obvifen/obvifen_sdk.log");
        // After init the SDK holds the log open exactly once; destroy must close it, leaving none.
        assertEquals(1, openCount(log));
        QdSdkManager.getInstance().destroy();
        assertEquals(0, openCount(log));
    }
}
