/*
 * Drives the SDK's phone-binding screens end to end through the demo app against StubServer,
 * entering them five ways: a forced bind after login, a bind started from the login screen, an
 * optional bind after login, a bind opened from the floating button once the server asks for one,
 * and a bind prompt pushed onto the login screen. Each test seeds accounts with names of its own.
 * Each binding goes through sendAndBind, which asks for a code, checks that a wrong code is
 * refused and enters the one the server issued. Success is read from toasts, the demo's login
 * button and the account's phone on the server.
 */
package cn.obvifen.sdk;

import static cn.obvifen.sdk.DemoHost.click;
import static cn.obvifen.sdk.DemoHost.started;
import static cn.obvifen.sdk.DemoHost.type;
import static cn.obvifen.sdk.DemoHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ServerBindMobile;
import cn.obvifen.sdk.login.view.BindPrompt;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenBindTest {

    /** Clicks the button and runs the main looper until the toast shows. */
    static void clickUntilToast(Activity activity, String id, String toast) throws Exception {
        // Cleared first, so a toast with the same text from an earlier step cannot end the wait at
        // once.
        ShadowToast.reset();
        click(activity, id);
        Q1Host.waitFor(() -> ShadowToast.showedToast(toast));
        // Checked again after waiting, so a toast that never came fails with its own text as the
        // message.
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    /** Types the phone, asks for the code and types the one the stand-in sent; a wrong code first. */
    static void sendAndBind(Activity activity, String phone, String phoneId, String sendId, String codeId, String confirmId) throws Exception {
        type(activity, phoneId, phone);
        clickUntilToast(activity, sendId, "获取成功，验证码有效时间为1小时");
        // Picks a code that cannot match the issued one: if the server sent 000000 the wrong code
        // is 111111, otherwise it is 000000.
        type(activity, codeId, "000000".equals(DemoHost.server().obvifen.smsCode(phone)) ? "111111" : "000000");
        clickUntilToast(activity, confirmId, "验证码无效");
        type(activity, codeId, DemoHost.server().obvifen.smsCode(phone));
        clickUntilToast(activity, confirmId, "绑定成功");
    }

    static boolean loggedIn(QdSdkDemo demo) {
        // The demo hides its login button once the game has received a login, so GONE means the
        // login went through.
        return view(demo, "testLoginModuleBtn").getVisibility() == View.GONE;
    }

    @Test
    public void forcedBindAfterLoginCompletesTheLogin() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("forced01", "pass123");
        // Bind mode 1 stops the login on the bind screen, which shows the account name while the
        // game still has no login.
        server.obvifen.requireBind("forced01", 1);
        // Three accounts already use this phone, so the code request for it is refused with the
        // limit toast before another number is tried.
        for (String name : new String[] {"full01a", "full01b", "full01c"}) {
            server.obvifen.addAccount(name, "pass123").phone = "13900000001";
        }
        QdSdkDemo demo = DemoHost.startDemo();
        LoginActivity login = DemoHost.loginAs(demo, "forced01", "pass123");
        assertEquals("forced01", ((TextView) view(login, "obvifen_bindmobile_main_user")).getText().toString());
        assertFalse(loggedIn(demo));

        type(login, "obvifen_bindmobile_mobile_main", "13900000001");
        clickUntilToast(login, "obvifen_bindmobile_send_message_main", "绑定帐号已达上限");
        sendAndBind(login, "13900000002", "obvifen_bindmobile_mobile_main", "obvifen_bindmobile_send_message_main",
                "obvifen_bindmobile_mess_main", "obvifen_bindmobile_confirm_main");
        // The game gets its login only after the bind succeeds, and the login activity then
        // finishes.
        Q1Host.waitFor(() -> loggedIn(demo));
        assertTrue(loggedIn(demo));
        assertTrue(login.isFinishing());
        assertEquals("13900000002", server.obvifen.find("forced01").phone);
    }

    @Test
    public void voluntaryBindFromTheLoginViewPops() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("volunt01", "pass123");
        QdSdkDemo demo = DemoHost.startDemo();
        click(demo, "testLoginModuleBtn");
        LoginActivity login = started(LoginActivity.class);
        click(login, "bind_phone_main_view");

        type(login, "obvifen_bindmobile_main_user", "volunt01");
        // A wrong password is refused when the code is requested, so no code is sent until the
        // password is corrected.
        type(login, "obvifen_mobile_login_password_main", "wrong99");
        type(login, "obvifen_bindmobile_mobile_main", "13900000003");
        clickUntilToast(login, "obvifen_bindmobile_send_message_main", "密码错误");
        type(login, "obvifen_mobile_login_password_main", "pass123");
        sendAndBind(login, "13900000003", "obvifen_bindmobile_mobile_main", "obvifen_bindmobile_send_message_main",
                "obvifen_bindmobile_mess_main", "obvifen_bindmobile_confirm_main");
        // After binding, the bind view is popped: its confirm button is gone, the login form is
        // back and the activity stays open.
        assertNull(view(login, "obvifen_bindmobile_confirm_main"));
        assertTrue(view(login, "obvifen_login_submit_bt").isShown());
        assertEquals("13900000003", server.obvifen.find("volunt01").phone);
        assertFalse(login.isFinishing());
    }

    @Test
    public void optionalBindAfterLogin() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("option01", "pass123");
        // Mode 2 offers binding after login but lets the player skip it; the third account also
        // carries a forced real-name check.
        server.obvifen.requireBind("option01", 2);
        server.obvifen.addAccount("option02", "pass123");
        server.obvifen.requireBind("option02", 2);
        server.obvifen.addAccount("option03", "pass123");
        server.obvifen.requireBind("option03", 2);
        server.obvifen.requireRealName("option03", 1, true);

        // bind, then the stored account logs in again to the game's callback
        QdSdkDemo demo1 = DemoHost.startDemo();
        LoginActivity login = DemoHost.loginAs(demo1, "option01", "pass123");
        // Without a real-name check the replace link stays hidden; this optional bind screen uses
        // its own cc_ view ids.
        assertEquals(View.GONE, view(login, "replace_to_pre").getVisibility());
        sendAndBind(login, "13900000004", "cc_mobile_breadline", "cc_mobile_send_message", "cc_code_mreadline", "cc_mobile_confirm");
        Q1Host.waitFor(() -> loggedIn(demo1));
        assertTrue(loggedIn(demo1));
        assertTrue(login.isFinishing());
        assertEquals("13900000004", server.obvifen.find("option01").phone);

        // cancel logs in without binding
        QdSdkDemo demo2 = DemoHost.startDemo();
        login = DemoHost.loginAs(demo2, "option02", "pass123");
        // Cancelling completes the login with no phone stored.
        click(login, "cc_mobile_cancle");
        Q1Host.waitFor(() -> loggedIn(demo2));
        assertTrue(loggedIn(demo2));
        assertNull(server.obvifen.find("option02").phone);

        // with a forced real-name check: "replace" opens the real-name form, close quits unbound
        QdSdkDemo demo3 = DemoHost.startDemo();
        login = DemoHost.loginAs(demo3, "option03", "pass123");
        // With the forced real-name check, replace opens the real-name form; back returns to the
        // bind screen, whose close button shows the bind-required toast, finishes the screen and
        // gives the game no login.
        click(login, "replace_to_pre");
        assertTrue(view(login, "cc_real_confirm").isShown());
        login.onBackPressed();
        click(login, "cancle_new_mobile_cc");
        assertEquals("根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertFalse(loggedIn(demo3));
    }

    @Test
    public void serverBindAfterServerChoice() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("server01", "pass123");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, "server01", "pass123");
        // Waits for the bind check that follows login to set this flag before the floating button
        // is tapped.
        Q1Host.waitFor(() -> CommMessage.GetSelectBind());

        click(demo, "xuanfuBTN");
        ServerBindMobile bind = started(ServerBindMobile.class);
        // Closing without binding finishes the screen, and the demo logs the failure as its first
        // TESTSDK entry.
        click(bind, "obvifen_bindmobile_cancle_main");
        assertTrue(bind.isFinishing());
        assertEquals("绑定失败", ShadowLog.getLogsForTag("TESTSDK").get(0).msg);

        click(demo, "xuanfuBTN");
        bind = started(ServerBindMobile.class);
        assertEquals("server01", ((TextView) view(bind, "obvifen_bindmobile_main_user")).getText().toString());
        sendAndBind(bind, "13900000005", "obvifen_bindmobile_mobile_main", "obvifen_bindmobile_send_message_main",
                "obvifen_bindmobile_mess_main", "obvifen_bindmobile_confirm_main");
        // A successful bind finishes the screen and adds the success entry as the second log line.
        assertTrue(bind.isFinishing());
        assertEquals("绑定成功", ShadowLog.getLogsForTag("TESTSDK").get(1).msg);
        assertEquals("13900000005", server.obvifen.find("server01").phone);

        // bound now: the check answers bind_phone 0 and the game gets 11 at once
        Q1Host.waitFor(() -> !CommMessage.GetSelectBind());
        click(demo, "xuanfuBTN");
        // No screen starts this time, yet a third success entry is logged.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("绑定成功", ShadowLog.getLogsForTag("TESTSDK").get(2).msg);
    }

    @Test
    public void bindPromptConfirmBindsTheGivenAccount() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("prompt01", "pass123");
        // Turns on log uploads for the demo's game, so each bind request is also reported to the
        // log service.
        server.obvifen.setOpenLog(QdSdkDemo.GameID, "1");
        QdSdkDemo demo = DemoHost.startDemo();
        click(demo, "testLoginModuleBtn");
        LoginActivity login = started(LoginActivity.class);
        // Pushed straight onto the login screen's view stack with the account and password it
        // should bind.
        login.pushViewToStack(new BindPrompt(login, login, "prompt01", "pass123"));
        assertEquals("prompt01", ((TextView) view(login, "saft_bind_user_number")).getText().toString());

        click(login, "obvifen_saft_bind_confirm");
        // The prompt's bind screen uses ids without the _main suffix of the other bind screens.
        sendAndBind(login, "13900000006", "obvifen_bindmobile_mobile", "obvifen_bindmobile_send_message",
                "obvifen_bindmobile_mess", "obvifen_bindmobile_confirm");
        assertTrue(login.isFinishing());
        assertEquals("13900000006", server.obvifen.find("prompt01").phone);
        // the log service gets the three requests (code, wrong code, bind) with the password masked
        List<String> logs = new ArrayList<String>();
        // Recounts from scratch on each poll, keeping only log messages that name this account,
        // until all three requests are there.
        Q1Host.waitFor(() -> {
            logs.clear();
            for (Map<String, String> log : server.requests("/api/log.php")) {
                if (log.get("interface_msg").contains("prompt01")) logs.add(log.get("interface_msg"));
            }
            return logs.size() == 3;
        });
        assertEquals(3, logs.size());
        for (String log : logs) assertTrue(log, log.contains("password=******"));
    }
}
