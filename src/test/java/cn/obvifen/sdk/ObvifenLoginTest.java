/*
 * Drives the SDK's login screen through the demo app against StubServer. It covers a login that
 * reaches the game, refused logins, saved accounts with auto-login, switching and deletion, the
 * contact page and back, the captcha image, and a password reset followed by a login. Outcomes are
 * read from toasts, the demo's views, the account database, the local accounts file and the
 * requests the server recorded. Those requests are counted before each action so the new ones can
 * be picked out by index.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.CustomerServicesView;
import cn.obvifen.sdk.login.view.LoginView;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenLoginTest {

    private static int id(Activity a, String name) {
        // Looks an id up by name in the activity's own package; an unknown name gives 0.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void loginFromDemoReachesGame() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("player01", "secret01");
        // Counted before login, so the indexes binds and roles below point at the first requests
        // sent after it.
        int binds = server.requests("/api/check_bind_phone.php").size();
        int roles = server.requests("/api/statis_role.php").size();
        QdSdkDemo demo = DemoHost.startDemo();
        LoginActivity login = DemoHost.loginAs(demo, "player01", "secret01");

        assertTrue(login.isFinishing());
        assertEquals("Demo: [player01] 登录成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, DemoHost.view(demo, "obvifen_demo_pay").getVisibility());
        // A successful login stores the account both in the database and in the local accounts
        // file, password included.
        assertEquals("player01", DBHelper.getInstance(demo).getAllValidAccounts().get(0).user_name);
        assertEquals("secret01", AccountHelper.getLocalAccountsAsArrayList(true).get(0).password);
        // Waits for both follow-up requests: the bind check naming the player and the role report
        // with ac create_role.
        Q1Host.waitFor(() -> server.requests("/api/statis_role.php").size() > roles && server.requests("/api/check_bind_phone.php").size() > binds);
        assertEquals("player01", server.requests("/api/check_bind_phone.php").get(binds).get("plat_user_name"));
        assertEquals("create_role", server.requests("/api/statis_role.php").get(roles).get("ac"));
    }

    @Test
    public void badLoginsShowTheirToasts() throws Exception {
        DemoHost.server().obvifen.addAccount("player02", "secret02");
        QdSdkDemo demo = DemoHost.startDemo();
        // A wrong password keeps the screen open; each refused attempt shows its own toast, empty
        // fields are refused without a waiting dialog, and no attempt stores an account.
        assertFalse(DemoHost.loginAs(demo, "player02", "wrong999").isFinishing());
        assertEquals("用户或密码错误", ShadowToast.getTextOfLatestToast());
        DemoHost.loginAs(demo, "nobody77", "secret02");
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        DemoHost.loginAs(demo, "", "secret02");
        assertEquals("账号不合法", ShadowToast.getTextOfLatestToast());
        DemoHost.loginAs(demo, "player02", "");
        assertEquals("密码不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBHelper.getInstance(demo).getAllValidAccounts().size());
    }

    @Test
    public void savedAccountsAutoLoginListAndDelete() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("saved001", "secret03");
        server.obvifen.addAccount("saved002", "secret04");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, "saved001", "secret03");
        // switch account: no auto-login, the other account logs in by hand
        int logins = server.requests("/api/user_center.php").size();
        // This button opens the login screen for switching accounts, which does not log the saved
        // account in: the login request count stays the same while the name field is prefilled.
        DemoHost.click(demo, "paymentBtnTwo");
        LoginActivity change = DemoHost.started(LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logins, server.requests("/api/user_center.php").size());
        assertEquals("saved001", LoginView.usernameEt.getText().toString());
        LoginView.usernameEt.setText("saved002");
        LoginView.passwordEt.setText("secret04");
        DemoHost.click(change, "obvifen_login_submit_bt");
        Q1Host.waitFor(change::isFinishing);
        assertEquals("Demo: [saved002] 登录成功 ", ShadowToast.getTextOfLatestToast());

        // a new login screen logs the last account in by itself
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity auto = DemoHost.started(LoginActivity.class);
        // An ordinary login screen logs the most recent account in by itself, so the newest login
        // request names saved002.
        Q1Host.waitFor(auto::isFinishing);
        List<Map<String, String>> asked = server.requests("/api/user_center.php");
        assertEquals("saved002", asked.get(asked.size() - 1).get("plat_user_name"));

        // the drop-down lists both; a row fills the fields, its delete icon removes the account
        DemoHost.click(demo, "paymentBtnTwo");
        LoginActivity list = DemoHost.started(LoginActivity.class);
        DemoHost.click(list, "obvifen_login_down");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        // Both saved accounts are listed, saved002 at row 0 and saved001 at row 1.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("saved001", ((TextView) row.findViewById(id(list, "obvifen_account_name"))).getText().toString());
        // Tapping the row fills both fields with the saved name and password.
        rows.performItemClick(row, 1, 1);
        assertEquals("saved001", LoginView.usernameEt.getText().toString());
        assertEquals("secret03", LoginView.passwordEt.getText().toString());
        // The delete icon opens a confirmation naming the account; confirming removes it from the
        // database and the accounts file and clears the name field.
        row.findViewById(id(list, "obvifen_account_dele")).performClick();
        assertEquals("saved001", Q1Host.screenText(Q1Host.find("obvifen_delete_user")).trim());
        Q1Host.find("obvifen_delete_confirm_btn").performClick();
        assertEquals(1, DBHelper.getInstance(demo).getAllValidAccounts().size());
        assertEquals("saved002", AccountHelper.getLocalAccountsAsArrayList(true).get(0).username);
        assertEquals(1, AccountHelper.getLocalAccountsAsArrayList(true).size());
        assertEquals("", LoginView.usernameEt.getText().toString());
    }

    @Test
    public void contactPageThenBackQuits() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity login = DemoHost.started(LoginActivity.class);
        DemoHost.click(login, "obvifen_login_contactus_tv1");
        // The contact page replaces the login form in the content frame and sets the title; the
        // back arrow restores the form without closing the activity.
        ViewGroup content = (ViewGroup) DemoHost.view(login, "obvifen_login_content");
        assertTrue(content.getChildAt(0) instanceof CustomerServicesView);
        String text = Q1Host.screenText(content);
        assertTrue(text, text.contains("客服电话：400-800-1234") && text.contains("客服QQ：800012345"));
        assertEquals("联系我们", ((TextView) DemoHost.view(login, "obvifen_title_desc")).getText().toString());

        DemoHost.click(login, "obvifen_back");
        assertTrue(content.getChildAt(0) instanceof LoginView);
        assertFalse(login.isFinishing());
        StubServer server = DemoHost.server();
        int stats = server.requests("/api/statistics.php").size();
        // Back on the login form closes the module: the activity finishes, the demo shows its quit
        // toast and a statistics request reports status cancel.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals("Demo: 退出登录模块", ShadowToast.getTextOfLatestToast());
        Q1Host.waitFor(() -> server.requests("/api/statistics.php").size() > stats);
        assertEquals("cancel", server.requests("/api/statistics.php").get(stats).get("status"));
    }

    @Test
    public void captchaImageFromServerOrErrorToast() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity login = DemoHost.started(LoginActivity.class);
        View img = DemoHost.view(login, "obvifen_login_vcode_img");
        img.performClick();
        // The captcha image arrives as the view's background bitmap, 80 pixels wide.
        Q1Host.waitFor(() -> img.getBackground() instanceof BitmapDrawable);
        assertEquals(80, ((BitmapDrawable) img.getBackground()).getBitmap().getWidth());

        server.obvifen.setCaptchaAvailable(false);
        try {
            img.performClick();
            Q1Host.waitFor(() -> "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so the captcha is available again whether or not the wait and
            // assertion pass.
            server.obvifen.setCaptchaAvailable(true);
        }
    }

    @Test
    public void forgotPasswordThenLoginWithNewOne() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("forgot01", "oldpass1").phone = "13500000003";
        // Turns on log uploads for the game, so the reset steps are reported too.
        server.obvifen.setOpenLog(QdSdkDemo.GameID, "1");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity login = DemoHost.started(LoginActivity.class);
        DemoHost.click(login, "find_main_password");
        ((TextView) DemoHost.view(login, "obvifen_findpass_main_usser")).setText("forgot01");
        ((TextView) DemoHost.view(login, "obvifen_findpass_main_phone")).setText("13500000003");
        DemoHost.click(login, "obvifen_findpass_main_send_mess");
        // Waits until the server has issued a code for the phone before reading it.
        Q1Host.waitFor(() -> server.obvifen.smsCode("13500000003") != null);
        ((TextView) DemoHost.view(login, "obvifen_findpass_main_mess")).setText(server.obvifen.smsCode("13500000003"));
        ((TextView) DemoHost.view(login, "obvifen_findpass_main_password")).setText("newpass1");
        DemoHost.click(login, "obvifen_findpass_main_confirm");
        ViewGroup content = (ViewGroup) DemoHost.view(login, "obvifen_login_content");
        // A successful reset returns to the login form, saves the new password locally and fills
        // both fields with it.
        Q1Host.waitFor(() -> content.getChildAt(0) instanceof LoginView);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", AccountHelper.getLocalAccountsAsArrayList(true).get(0).password);
        assertEquals("forgot01", LoginView.usernameEt.getText().toString());
        assertEquals("newpass1", LoginView.passwordEt.getText().toString());
        // both requests name the game as the registering one; no log line, the log uploads' included, holds the password
        for (Map<String, String> sent : server.requests("/api/phone_api.php")) {
            // Each reset request for this account names the same game as both the game and the
            // registering game.
            if ("forgot01".equals(sent.get("plat_user_name"))) assertEquals(sent.get("game_id"), sent.get("reg_game_id"));
        }
        // Counts log lines for uploads that name this account; the reset's two requests give 2.
        LongSupplier uploads = () -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("send_sdk_log") && l.msg.contains("forgot01")).count();
        Q1Host.waitFor(() -> uploads.getAsLong() == 2);
        assertEquals(2, uploads.getAsLong());
        // No log line may contain the new password's MD5 digest.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(Md5.md5Digest("newpass1")));

        // the eye shows the password, a second tap hides it
        DemoHost.click(login, "obvifen_login_eye_img");
        // Each eye tap switches the password field between visible and hidden text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, LoginView.passwordEt.getInputType());
        DemoHost.click(login, "obvifen_login_eye_img");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, LoginView.passwordEt.getInputType());

        DemoHost.click(login, "obvifen_login_submit_bt");
        // The new password logs in, and the game shows its login toast.
        Q1Host.waitFor(login::isFinishing);
        assertEquals("Demo: [forgot01] 登录成功 ", ShadowToast.getTextOfLatestToast());
    }
}
