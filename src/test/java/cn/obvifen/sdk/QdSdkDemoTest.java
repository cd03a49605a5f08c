/*
 * Tests the demo launcher activity against the StubServer from DemoHost: which buttons show at
 * start, that initialisation calls the device check and the ad activation, and that it stores the
 * device sign in three places. It also checks that initialisation still reaches the server when
 * the log folder's path is taken by a plain file, and that back asks before quitting. Each test
 * starts the demo through DemoHost.startDemo. Where a test needs server traffic, it polls with
 * Q1Host.waitFor, because the requests are answered off the main thread.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.DBHelper;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QdSdkDemoTest {

    /**
     * Looks the view up by its resource name in the app's own package and compares with VISIBLE,
     * so both INVISIBLE and GONE count as not shown.
     */
    private static boolean shown(QdSdkDemo demo, String id) {
        return demo.findViewById(demo.getResources().getIdentifier(id, "id", demo.getPackageName())).getVisibility() == View.VISIBLE;
    }

    @Test
    public void appStartsWithLoginAndQuestionButtons() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        assertTrue(shown(demo, "testLoginModuleBtn"));
        assertTrue(shown(demo, "TestQuestionModule"));
        assertFalse(shown(demo, "obvifen_demo_pay"));
        assertFalse(shown(demo, "obvifen_fcmStats_btn"));
        assertFalse(shown(demo, "obvifen_request_cmCert_btn"));
    }

    @Test
    public void initRunsWhole() throws Exception {
        StubServer server = DemoHost.server();
        // The open-log flag is set on the server for the demo's game id before start, so the
        // initialisation run that follows can read it back into QdSdkManager.open_log.
        server.obvifen.setOpenLog(QdSdkDemo.GameID, "1");
        QdSdkDemo demo = DemoHost.startDemo();
        // All three conditions must hold together. waitFor gives up silently after 500 rounds, so
        // on a timeout it is the asserts below that fail.
        Q1Host.waitFor(() -> "1".equals(QdSdkManager.open_log)
                && !server.requests("/api/check_device.php").isEmpty() && !server.requests("/ads/activate.php").isEmpty());
        assertEquals("1", QdSdkManager.open_log);

        String sign = ObvifenBaseInfo.getInstance().getMobileSign();
        assertNotEquals("", sign);
        assertEquals(sign, DBHelper.getInstance(demo).getMobileSign());
        // The file name is built from the package name, e.g. package p gives
        // Android/data/code/qdmobile/p_mobile_sign.txt under external storage.
        File signFile = new File(Environment.getExternalStorageDirectory(), "Android/data/code/qdmobile/" + demo.getPackageName() + "_mobile_sign.txt");
        assertEquals(sign, new String(Files.readAllBytes(signFile.toPath()), "UTF-8"));
        File log = new File(demo.getExternalFilesDir(null), "obvifen/obvifen_sdk.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Succeed to initialize QdJvLog."));

        // The last entry is read because the list can hold more than one request to that path.
        List<Map<String, String>> checks = server.requests("/api/check_device.php");
        assertEquals(sign, checks.get(checks.size() - 1).get("log_mac"));
        List<Map<String, String>> ads = server.requests("/ads/activate.php");
        assertEquals(QdSdkDemo.GameID, ads.get(ads.size() - 1).get("game_id"));
    }

    @Test
    public void initRunsWhenTheLogFileCannotBeOpened() throws Exception {
        StubServer server = DemoHost.server();
        // The count is taken before start, so the wait below needs a new request and not one left
        // over from earlier.
        int checks = server.requests("/api/check_device.php").size();
        File logDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "obvifen");
        logDir.getParentFile().mkdirs();
        // createNewFile returns false when the path already exists, so this assert also proves no
        // folder was there before.
        assertTrue(logDir.createNewFile()); // a plain file where the log's folder goes
        DemoHost.startDemo();
        Q1Host.waitFor(() -> server.requests("/api/check_device.php").size() > checks);
        assertTrue(server.requests("/api/check_device.php").size() > checks);
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        // Back only shows the prompt. The activity must not be finishing until the positive button
        // is clicked.
        demo.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());
        assertFalse(demo.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes waitFor run the looper for all 500 rounds, about five
        // seconds, giving any posted finish time to run.
        Q1Host.waitFor(() -> false);
        assertTrue(demo.isFinishing());
    }
}
