/*
 * Tests account creation from the login screen: one-key registration, its phone-bound form when
 * the server forces binding, phone-number registration with an SMS code, and name registration
 * that refuses a taken name. Each path ends when the login activity finishes. The test then checks
 * the demo's success toast and the account the stub server stored, with passwords compared as MD5
 * digests. SMS codes are read from the stub server once the send tap's request has arrived.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.AgreementActivity;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.BBRegister;
import cn.obvifen.sdk.login.view.RegisterNormalPrev;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenRegisterTest {

    private static TextView field(Activity a, String id) {
        return (TextView) DemoHost.view(a, id);
    }

    /**
     * The first child of obvifen_login_content is the view the login screen currently shows; tests
     * poll it with instanceof to see which view it switched to.
     */
    private static Object shown(LoginActivity login) {
        return ((ViewGroup) DemoHost.view(login, "obvifen_login_content")).getChildAt(0);
    }

    /** Taps the demo's button and opens the login screen it starts. */
    private static LoginActivity loginScreen(QdSdkDemo demo, String button) {
        DemoHost.click(demo, button);
        return DemoHost.started(LoginActivity.class);
    }

    @Test
    public void oneKeyRegisterFollowsDeviceCheck() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        // Waits until CommMessage reports register way "0" before the login screen opens, so that
        // value is in place when the screen is built.
        Q1Host.waitFor(() -> "0".equals(CommMessage.getRegisterWay()));
        LoginActivity login = loginScreen(demo, "testLoginModuleBtn");
        DemoHost.click(login, "obvifen_yijian_zhuce");
        Q1Host.waitFor(login::isFinishing);
        // The account just made is read back from the device database to learn its generated name
        // and password.
        DBHelper.SDK_ACCOUNT made = DBHelper.getInstance(demo).getAllValidAccounts().get(0);
        assertEquals("Demo: [" + made.user_name + "] 登录成功 ", ShadowToast.getTextOfLatestToast());
        // The server holds the MD5 digest of the password that the device stores in plain form.
        assertEquals(Md5.md5Digest(made.user_password), server.obvifen.find(made.user_name).password);

        // 1010: the device must register with a phone (BBRegister), then logs in
        server.obvifen.setForceBind(QdSdkDemo.GameID, true);
        try {
            // paymentBtnTwo also opens LoginActivity. With force-bind on, the one-key tap switches
            // to BBRegister instead of finishing.
            LoginActivity change = loginScreen(demo, "paymentBtnTwo");
            DemoHost.click(change, "obvifen_yijian_zhuce");
            Q1Host.waitFor(() -> shown(change) instanceof BBRegister);
            field(change, "bb_mobile_name").setText("bbuser01");
            field(change, "bb_mobile_password").setText("bbpass01");
            field(change, "bb_mobile_number").setText("13700000001");
            DemoHost.click(change, "bb_code_send");
            Q1Host.waitFor(() -> server.obvifen.smsCode("13700000001") != null);
            field(change, "bb_register_code").setText(server.obvifen.smsCode("13700000001"));
            Thread.sleep(1600); // the screen ignores taps within 1.5 s of the last one
            DemoHost.click(change, "bb_register_confirm");
            Q1Host.waitFor(change::isFinishing);
            assertEquals("Demo: [bbuser01] 登录成功 ", ShadowToast.getTextOfLatestToast());
            assertEquals("13700000001", server.obvifen.find("bbuser01").phone);
        } finally {
            // Resetting force-bind keeps it from reaching other tests that use the same server.
            server.obvifen.setForceBind(QdSdkDemo.GameID, false);
        }
    }

    @Test
    public void phoneRegistrationWithAgreementLogsIn() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        LoginActivity login = loginScreen(demo, "testLoginModuleBtn");
        DemoHost.click(login, "new_user_zhuce");
        // The agreement opens as its own activity, while the login screen stays usable for the
        // fields below.
        DemoHost.click(login, "obvifen_agreement");
        AgreementActivity agreement = DemoHost.started(AgreementActivity.class);
        assertTrue(field(agreement, "obvifen_agreement_text").getText().toString().startsWith("用户服务协议"));

        field(login, "obvifen_mobile_regist_user").setText("13600000002");
        Thread.sleep(1600); // the screen ignores taps within 1.5 s of the last one
        DemoHost.click(login, "obvifen_mobile_send_message");
        Q1Host.waitFor(() -> server.obvifen.smsCode("13600000002") != null);
        field(login, "obvifen_mobile_regist_mess").setText(server.obvifen.smsCode("13600000002"));
        field(login, "obvifen_mobile_login_password").setText("phone123");
        Thread.sleep(1600);
        DemoHost.click(login, "obvifen_login_confirm_me");
        Q1Host.waitFor(login::isFinishing);
        assertEquals("Demo: [13600000002] 登录成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals("13600000002", server.obvifen.find("13600000002").phone);
    }

    @Test
    public void nameRegistrationRefusesTakenName() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("takenname", "secret05");
        QdSdkDemo demo = DemoHost.startDemo();
        Q1Host.waitFor(() -> "0".equals(CommMessage.getRegisterWay()));
        LoginActivity login = loginScreen(demo, "testLoginModuleBtn");
        DemoHost.click(login, "new_user_zhuce");
        DemoHost.click(login, "obvifen_normal_regist1");
        Q1Host.waitFor(() -> shown(login) instanceof RegisterNormalPrev);
        // The first attempt uses the taken name and is refused with a toast. Only the name is then
        // changed; the password field keeps newpass5, whose digest the server stores.
        field(login, "obvifen_normal_regist_user").setText("takenname");
        field(login, "obvifen_normal_regist_mess").setText("newpass5");
        DemoHost.click(login, "obvifen_login_confirm_me");
        Q1Host.waitFor(() -> "用户名已注册，请修改用户名重新注册...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名已注册，请修改用户名重新注册...", ShadowToast.getTextOfLatestToast());

        field(login, "obvifen_normal_regist_user").setText("freshname1");
        Thread.sleep(1600); // the screen ignores taps within 1.5 s of the last one
        DemoHost.click(login, "obvifen_login_confirm_me");
        Q1Host.waitFor(login::isFinishing);
        assertEquals("Demo: [freshname1] 登录成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals(Md5.md5Digest("newpass5"), server.obvifen.find("freshname1").password);
    }
}
