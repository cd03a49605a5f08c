/*
 * Drives the login package's user-centre UI: the floating DragonControllerView and its menu,
 * ManagementCenterActivity pages chosen by the mc_view_id extra, the find-password help pages, the
 * agreement page and the auto-login countdown dialog. Tests that need a server account add it to
 * DemoHost's StubServer first and log in through DemoHost.loginAs. Activities started by a click
 * are read back from the shadow application's queue. Several steps idle the main looper or wait in
 * real time, because requests answer from worker threads and the password form ignores submits
 * within its guard time.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.obvifen.sdk.DemoHost.type;
import static cn.obvifen.sdk.DemoHost.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.obvifen.sdk.DemoHost;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.FindPasswordView;
import cn.obvifen.sdk.login.view.LoginView;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenCenterTest {

    /**
     * Each call takes one intent off the shadow application's queue of started activities, so the
     * menu loop reads one intent per click, in order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setup drives the activity through its start-up, with the page id already in the intent, so
     * the requested page is chosen before the test looks at any view.
     */
    private static ManagementCenterActivity centre(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementCenterActivity.class).putExtra("mc_view_id", page);
        return Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
    }

    /**
     * Down and up go to the same point at the same time with no move between, so the view sees a
     * tap and not a drag. Idling the main looper lets posted work, such as attaching the menu, run
     * before the caller checks.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 120, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the submit button once the view's 2 s guard (wall clock) has passed, and waits for the toast. */
    private static void submit(Activity a, String toast) throws Exception {
        // 2100 ms clears the 2000 ms guard with a 100 ms margin. Each submit costs that sleep, so
        // the three submits below take over six seconds.
        Thread.sleep(2100);
        view(a, "obvifen_modify_submit_bt").performClick();
        // The toast must match exactly. If the wait runs out, the assert reports the text that was
        // actually shown.
        Q1Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingIconMenuOpensCentrePages() throws Exception {
        DemoHost.server().obvifen.addAccount("dragon01", "secret01");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, "dragon01", "secret01");
        // getInstance with the demo activity gives the icon. The looper idle below lets it attach
        // before the check.
        DragonControllerView dragon = DragonControllerView.getInstance(demo);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dragon.isAttachedToWindow());

        tap(dragon);
        ControllerMenu menu = dragon.controllerMenu;
        assertTrue(menu.isAttachedToWindow());
        // screenText lists visible TextViews in layout order, one per line, so this checks both
        // the labels and their order.
        assertEquals("账号\n绑定\n论坛\n客服\n", Q1Host.screenText(menu));
        // entries and pages are parallel arrays: acctView must open page 1, servicesView page 2,
        // bindView page 4 and bbsView page 5.
        View[] entries = {menu.acctView, menu.servicesView, menu.bindView, menu.bbsView};
        int[] pages = {1, 2, 4, 5};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            Intent intent = next();
            assertEquals(ManagementCenterActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getIntExtra("mc_view_id", 0));
        }
        // A second tap on the icon closes the menu that the first one opened.
        tap(dragon);
        assertFalse(menu.isAttachedToWindow());
        // a drag along one axis moves the icon and leaves the menu closed
        long t = SystemClock.uptimeMillis();
        // The pointer goes down at x 20 and moves to x 200 with y unchanged, a drag of 180 px
        // along x. After the up the menu must still be closed.
        dragon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 120, 0));
        dragon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 120, 0));
        dragon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isAttachedToWindow());

        // Hiding detaches the icon. showDragon(10, 100) adds it again, the tap reopens the menu,
        // and removeControllerView must take both off the window.
        dragon.hideDragon();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dragon.isAttachedToWindow());
        dragon.showDragon(10, 100);
        tap(dragon);
        dragon.removeControllerView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dragon.isAttachedToWindow() || menu.isAttachedToWindow());
    }

    @Test
    public void accountPageChangesPasswordAndOpensBind() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("modify01", "oldpass1");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, "modify01", "oldpass1");
        ManagementCenterActivity mc = centre(1);
        assertEquals(View.VISIBLE, view(mc, "obvifen_mc_modify_layout").getVisibility());
        assertEquals(View.VISIBLE, view(mc, "obvifen_mc_bind_layout").getVisibility());
        assertEquals(View.GONE, view(mc, "obvifen_mc_change_layout").getVisibility());

        // The modify entry swaps in the password form. Its username field is filled from the
        // logged-in account and disabled.
        DemoHost.click(mc, "obvifen_mc_modify_go");
        EditText user = (EditText) view(mc, "obvifen_modify_username");
        assertEquals("modify01", user.getText().toString());
        assertFalse(user.isEnabled());
        type(mc, "obvifen_modify_old_password_et", "oldpass1");
        type(mc, "obvifen_modify_new_password_et", "newpass1");
        // The confirmation differs from the new password, so the first submit must stop at the
        // mismatch toast. The next submit fixes the confirmation but uses a wrong old password, so
        // the server must refuse it.
        type(mc, "obvifen_modify_confirm_password_et", "newpass2");
        submit(mc, "两次输入的新密码不一致");
        type(mc, "obvifen_modify_confirm_password_et", "newpass1");
        type(mc, "obvifen_modify_old_password_et", "wrongpw1");
        submit(mc, "原密码错误");
        // The server keeps the MD5 digest, so the stored value is compared with Md5.md5Digest of
        // the old password to show the refused change left it untouched.
        assertEquals(Md5.md5Digest("oldpass1"), server.obvifen.find("modify01").password);

        type(mc, "obvifen_modify_old_password_et", "oldpass1");
        submit(mc, "密码修改成功");
        // After success the new password must appear in three places: as a digest on the server,
        // as plain text in the DBHelper row, and in the local account list.
        assertEquals(Md5.md5Digest("newpass1"), server.obvifen.find("modify01").password);
        assertEquals("newpass1", DBHelper.getInstance(demo).getAccountByName("modify01").user_password);
        boolean local = false;
        // The loop ORs over every local account, so one matching entry is enough, and duplicates
        // or other accounts do not matter.
        for (AccountHelper.Local_Account a : AccountHelper.getLocalAccountsAsArrayList(true)) {
            local |= a.username.equals("modify01") && a.password.equals("newpass1");
        }
        assertTrue(local);
        // After success the form is gone, so its lookup yields null, and the account page's blocks
        // are back.
        assertEquals(null, view(mc, "obvifen_modify_username"));
        assertEquals(View.VISIBLE, view(mc, "obvifen_mc_modify_layout").getVisibility());

        // The bind entry replaces the account page with the bind form, so the modify block can no
        // longer be found.
        DemoHost.click(mc, "obvifen_mc_bind_go");
        assertEquals(View.VISIBLE, view(mc, "obvifen_bindmobile_confirm_main").getVisibility());
        assertEquals(null, view(mc, "obvifen_mc_modify_layout"));
    }

    @Test
    public void contactForumAndBindPagesThenBackLeaves() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("binder01", "secret01");
        DemoHost.startDemo();
        // Page 5 loads the forum page into the WebView with the forum title. Back on this page
        // finishes the activity.
        ManagementCenterActivity mc = centre(5);
        WebView web = (WebView) view(mc, "obvifen_bbs_webview");
        assertEquals("http://sdk.user.vendor.example/bbs/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("论坛", ((TextView) view(mc, "obvifen_mc_title_desc")).getText().toString());
        mc.onBackPressed();
        assertTrue(mc.isFinishing());

        mc = centre(2);
        // The whole text is passed as the assert message, so a failure prints what the contact
        // page actually showed.
        String text = Q1Host.screenText(mc.getWindow().getDecorView());
        assertTrue(text, text.contains("客服电话：400-800-1234") && text.contains("客服QQ：800012345"));

        mc = centre(4);
        type(mc, "obvifen_bindmobile_main_user", "binder01");
        type(mc, "obvifen_mobile_login_password_main", "secret01");
        type(mc, "obvifen_bindmobile_mobile_main", "13800000009");
        DemoHost.click(mc, "obvifen_bindmobile_send_message_main");
        // The code exists only once the send request has reached the server, so the test polls the
        // server before typing it.
        Q1Host.waitFor(() -> server.obvifen.smsCode("13800000009") != null);
        type(mc, "obvifen_bindmobile_mess_main", server.obvifen.smsCode("13800000009"));
        DemoHost.click(mc, "obvifen_bindmobile_confirm_main");
        // Confirming must finish the activity and leave the success toast. The server's account
        // then holds the bound phone number.
        Q1Host.waitFor(mc::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000009", server.obvifen.find("binder01").phone);
        assertTrue(mc.isFinishing());
    }

    @Test
    public void helpPagesFlipAndOpenSms() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity login = DemoHost.started(LoginActivity.class);
        // The find-password view is pushed straight onto the login activity's view stack, with the
        // activity passed for both arguments.
        login.pushViewToStack(new FindPasswordView(login, login));
        ViewFlipper pages = (ViewFlipper) view(login, "obvifen_find_view_flipper");
        assertEquals("手机找回", ((TextView) view(login, "obvifen_step1")).getText().toString());
        // The help text names the same keyword and short number that the send button puts into the
        // SMS intent below.
        assertTrue(((TextView) view(login, "obvifen_find_111")).getText().toString().contains("ZHMM发送到 10690001"));
        // step2 must flip to child 1 and mark itself selected. step1 must flip back to child 0.
        DemoHost.click(login, "obvifen_step2");
        assertEquals(1, pages.getDisplayedChild());
        assertTrue(view(login, "obvifen_step2").isSelected());
        DemoHost.click(login, "obvifen_step1");
        assertEquals(0, pages.getDisplayedChild());

        // The send button must start an ACTION_SENDTO intent with an smsto: address and the
        // keyword as the sms_body extra.
        DemoHost.click(login, "obvifen_find_phone_send_bt");
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10690001", sms.getDataString());
        assertEquals("ZHMM", sms.getStringExtra("sms_body"));
    }

    @Test
    public void agreementFromRegisterLinkShowsProtocol() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.click(demo, "testLoginModuleBtn");
        LoginActivity login = DemoHost.started(LoginActivity.class);
        DemoHost.click(login, "new_user_zhuce");
        // The register link opens the normal register form. Its user field appears only after
        // posted work, hence the wait before tapping the agreement link.
        DemoHost.click(login, "obvifen_normal_regist1");
        Q1Host.waitFor(() -> view(login, "obvifen_normal_regist_user") != null);
        DemoHost.click(login, "obvifen_agreement");
        AgreementActivity page = DemoHost.started(AgreementActivity.class);
        String text = ((TextView) view(page, "obvifen_agreement_text")).getText().toString();
        assertTrue(text.startsWith("用户服务协议\n\n欢迎您使用本游戏平台提供的账号服务。"));
        DemoHost.click(page, "obvifen_agreement_back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void autoLoginDialogCountsDownAndCancels() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        // auto_cancel is static and can carry over from an earlier use. Setting it to false makes
        // the final assert prove that the cancel button set it.
        LoginView.auto_cancel = false;
        AutoLoginDialog dialog = new AutoLoginDialog(demo);
        dialog.show();
        // Two countdown steps, to 3 and then to 2. After them the test expects dot 1 in grey and
        // dot 2 in orange.
        dialog.setSeconds(3);
        dialog.setSeconds(2);
        View first = dialog.findViewById(ResUtil.getId(demo, "second_dow1"));
        View second = dialog.findViewById(ResUtil.getId(demo, "second_dow2"));
        assertEquals(0xFFBBBBBB, ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFF8C00, ((GradientDrawable) second.getBackground()).getColor().getDefaultColor());
        // Dismissal is posted, so the looper is idled before checking that the dialog is closed
        // and auto_cancel is set.
        dialog.cancelBt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(LoginView.auto_cancel);
    }
}
