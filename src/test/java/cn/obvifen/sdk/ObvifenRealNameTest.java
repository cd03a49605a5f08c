/*
 * Covers real-name certification in three places: after login when the server demands it, in the
 * login screen's own view, and on request from the game through the demo's certificate button.
 * Tests type into fields and use clickUntilToast to tap until the server's answer shows as a
 * toast. Afterwards they read the stub server's account record to see what was stored. ID is also
 * used by ObvifenPayTest.
 */
package cn.obvifen.sdk;

import static cn.obvifen.sdk.DemoHost.click;
import static cn.obvifen.sdk.DemoHost.started;
import static cn.obvifen.sdk.DemoHost.type;
import static cn.obvifen.sdk.DemoHost.view;
import static cn.obvifen.sdk.ObvifenBindTest.clickUntilToast;
import static cn.obvifen.sdk.ObvifenBindTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenRealNameTest {
    /**
     * The number used wherever a test needs certification to succeed; the first step of
     * realNameInTheLoginFlow uses a different number to get a refusal.
     */
    static final String ID = "11010519491231002X";

    @Test
    public void realNameInTheLoginFlow() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("real0001", "pass123");
        // The three accounts differ: real0001 and real0002 each carry their own real-name demand,
        // and real0002 also has a phone, while real0003 has none.
        server.obvifen.requireRealName("real0001", 1, false);
        server.obvifen.addAccount("real0002", "pass123").phone = "13900000011";
        server.obvifen.requireRealName("real0002", 2, true);
        server.obvifen.addAccount("real0003", "pass123");

        // authenticate 1: the certificate screen; the server's refusals show as toasts
        QdSdkDemo demo = DemoHost.startDemo();
        LoginActivity login = DemoHost.loginAs(demo, "real0001", "pass123");
        // The login screen finishes and certification opens as a separate activity.
        assertTrue(login.isFinishing());
        RealCerterActivity cert = started(RealCerterActivity.class);
        type(cert, "obvifen_real_line", "张三");
        type(cert, "obvifen_real_prople", "110101199001011234");
        // An unknown number and a Latin name are each refused with their own toast. Fixing the
        // name while keeping ID then succeeds.
        clickUntilToast(cert, "obvifen_real_confirm", "无效的身份");
        type(cert, "obvifen_real_line", "Zhang");
        type(cert, "obvifen_real_prople", ID);
        clickUntilToast(cert, "obvifen_real_confirm", "姓名格式错误");
        type(cert, "obvifen_real_line", "张三");
        clickUntilToast(cert, "obvifen_real_confirm", "实名认证成功");
        // After success, CommMessage reports the certificate as "1".
        assertEquals("1", CommMessage.getCmCert());
        Q1Host.waitFor(() -> loggedIn(demo));
        assertTrue(loggedIn(demo));
        assertTrue(cert.isFinishing());
        assertEquals("张三", server.obvifen.find("real0001").realName);

        // phone bound and the table changed: the real-name view on the login stack
        QdSdkDemo demo2 = DemoHost.startDemo();
        login = DemoHost.loginAs(demo2, "real0002", "pass123");
        // For this account, the fields sit on the login screen itself (the cc_ ids) and not in a
        // separate activity.
        type(login, "cc_name_real_line", "李四");
        type(login, "cc_real_people_sign", ID);
        clickUntilToast(login, "cc_real_confirm", "实名认证成功");
        Q1Host.waitFor(() -> loggedIn(demo2));
        assertTrue(loggedIn(demo2));
        assertEquals(ID, server.obvifen.find("real0002").idNumber);

        // the login view's real-name button records it for any account, then pops
        QdSdkDemo demo3 = DemoHost.startDemo();
        click(demo3, "testLoginModuleBtn");
        login = started(LoginActivity.class);
        click(login, "real_main_btn");
        // This form takes the account's username and password along with the name and number, so
        // it works for an account that has not logged in.
        type(login, "obvifen_usernmae_main_line", "real0003");
        type(login, "obvifen_password_main_line", "pass123");
        type(login, "obvifen_real_main_line", "王五");
        type(login, "obvifen_real_main_prople", ID);
        clickUntilToast(login, "obvifen_real_main_confirm", "实名认证成功");
        // After success, the login submit button is visible again.
        assertTrue(view(login, "obvifen_login_submit_bt").isShown());
        assertEquals("王五", server.obvifen.find("real0003").realName);
    }

    @Test
    public void certificateForTheGame() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("cert0001", "pass123");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, "cert0001", "pass123");
        Q1Host.waitFor(() -> loggedIn(demo));

        click(demo, "obvifen_request_cmCert_btn");
        RealCerterActivity cert = started(RealCerterActivity.class);
        // Cancelling finishes the screen, and the demo logs one entry each under test1 and test2.
        // The values differ between cancel and success only under test2.
        click(cert, "obvifen_real_cancle");
        assertTrue(cert.isFinishing());
        assertEquals("13", ShadowLog.getLogsForTag("test1").get(0).msg);
        assertEquals("0", ShadowLog.getLogsForTag("test2").get(0).msg);

        click(demo, "obvifen_request_cmCert_btn");
        cert = started(RealCerterActivity.class);
        type(cert, "obvifen_real_line", "张三");
        type(cert, "obvifen_real_prople", ID);
        clickUntilToast(cert, "obvifen_real_confirm", "实名认证成功");
        assertTrue(cert.isFinishing());
        assertEquals("13", ShadowLog.getLogsForTag("test1").get(1).msg);
        assertEquals("1", ShadowLog.getLogsForTag("test2").get(1).msg);

        // After certification, the demo's fcmStats button toasts "1".
        click(demo, "obvifen_fcmStats_btn");
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", server.obvifen.find("cert0001").realName);
        // No log line may contain the identity number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(ID));
    }
}
