/*
 * Drives the SDK's payment flow end to end under Robolectric against a stub HTTP server. Each test
 * logs a freshly added account into the demo, taps the demo's pay button and then works the pay
 * screen. The helpers share one waiting pattern: they reset the toast record or count the recorded
 * requests before an action, then poll with Q1Host.waitFor until the expected toast, started
 * activity or request appears. Requests the stub server recorded are read back by path to check
 * what the SDK sent. For methods that open a web page, browse plays the browser's part. What each
 * test expects depends on server state set before the tap, such as charge limits, real-name
 * demands or accepted cards.
 */
package cn.obvifen.sdk;

import static cn.obvifen.sdk.ObvifenBindTest.clickUntilToast;
import static cn.obvifen.sdk.DemoHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.WebViewActivity;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenPayTest {

    /**
     * Adds the account to the stub server before the demo starts, so the login that follows can
     * succeed. The password is fixed, so each test here passes its own account name.
     */
    private static QdSdkDemo loggedIn(String name) throws Exception {
        DemoHost.server().obvifen.addAccount(name, "secret01");
        QdSdkDemo demo = DemoHost.startDemo();
        DemoHost.loginAs(demo, name, "secret01");
        return demo;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only peeks, so the started intent stays queued for a later getNextStartedActivity or
     * DemoHost.started call.
     */
    private static boolean started() {
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    /**
     * Compares against the latest toast only, so a matching toast followed by any other toast
     * reads as false.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the demo's pay button and waits until the pay check's answer has been acted on as the condition says. */
    private static void pay(QdSdkDemo demo, BooleanSupplier acted) throws Exception {
        // Clearing the toast record first keeps a toast left over from an earlier pay from meeting
        // a toast condition at once.
        ShadowToast.reset();
        DemoHost.click(demo, "paymentBtnOne");
        Q1Host.waitFor(acted);
    }

    private static PayActivity openPay(QdSdkDemo demo) throws Exception {
        // Waits for any activity to start, then asks DemoHost.started for it as a PayActivity.
        pay(demo, ObvifenPayTest::started);
        return DemoHost.started(PayActivity.class);
    }

    /** Taps the row of the method list that has that name. */
    private static void choose(PayActivity pay, String method) {
        ListView list = (ListView) DemoHost.view(pay, "obvifen_paylist");
        // Walks every row of the adapter and clicks each one whose payment name matches; if no row
        // has the name, nothing is tapped and the test goes on.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ChargeListsResult) list.getAdapter().getItem(i)).getPaymentName().equals(method)) shadowOf(list).performItemClick(i);
        }
    }

    private static String screen(PayActivity pay) {
        return Q1Host.screenText(pay.getWindow().getDecorView());
    }

    private static Map<String, String> last(String path) throws Exception {
        List<Map<String, String>> sent = DemoHost.server().requests(path);
        // Takes the most recent request recorded for the path; an empty list throws
        // IndexOutOfBoundsException, so call this only after such a request was sent.
        return sent.get(sent.size() - 1);
    }

    /** Taps confirm and waits until the charge request has been answered. */
    private static void confirm(PayActivity pay) throws Exception {
        StubServer server = DemoHost.server();
        // Counting the charge requests before the tap lets the wait tell the new request from
        // earlier ones.
        int asked = server.requests("/api/charge.php").size();
        ShadowToast.reset();
        DemoHost.click(pay, "obvifen_paydetail_confirm");
        // The wait also requires the latest dialog to be closed, so the screen has handled the
        // answer and not merely sent the request.
        Q1Host.waitFor(() -> server.requests("/api/charge.php").size() > asked && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The web view's part: loads the pay page that WebViewActivity opened from the stand-in and
     * follows its forward, as a browser would; a test's own call marks the order paid first when asked.
     */
    private static void browse(boolean paid) throws Exception {
        WebViewActivity page = DemoHost.started(WebViewActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The order id comes from the order_id query parameter of the loaded URL. Marking the
        // order paid happens before the fetch, so the page is served for an order that is already
        // paid.
        if (paid) DemoHost.server().billing.markPaid(Uri.parse(url).getQueryParameter("order_id"));
        String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, next.find());
        // Instead of loading the forward, the test hands it to the client's onPageStarted, which
        // is where the activity sees the result URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, next.group(1), null);
        // Idling the main looper runs whatever the client posted before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Whether the statistic of that status and pay method was sent after the first `after` ones. */
    private static boolean counted(StubServer server, int after, String status, String remark) {
        List<Map<String, String>> sent = server.requests("/api/statistics.php");
        // Skips the first `after` reports, so only later ones count. For example, with after = 3
        // and five reports recorded, only the fourth and fifth are checked.
        for (Map<String, String> s : sent.subList(after, sent.size())) {
            if (status.equals(s.get("status")) && remark.equals(s.get("remark"))) return true;
        }
        return false;
    }

    @Test
    public void payCheckOpensPayOrStopsIt() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = DemoHost.startDemo();
        // With the base info cleared, the direct pay call runs with no user and is refused with a
        // toast before any screen opens.
        ObvifenBaseInfo.getInstance().clear(); // as in a new process: nobody has logged in
        QdSdkManager.getInstance().pay(demo.getBaseContext(), "0", QdSdkDemo.GameName, 1, "充值", "元宝", "ext", null);
        Q1Host.waitFor(() -> toast("参数缺失"));
        assertTrue("no user before login", toast("参数缺失"));

        server.obvifen.addAccount("payer01", "secret01");
        DemoHost.loginAs(demo, "payer01", "secret01");
        // Once logged in, the same pay opens PayActivity carrying the money and item_desc extras.
        pay(demo, ObvifenPayTest::started);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("money", 0));
        assertEquals("元宝", open.getStringExtra("item_desc"));

        // With a limit of 10, the pay still opens but also shows a moderation toast. With a limit
        // of 0 it is refused and nothing starts.
        server.billing.setChargeLimit("payer01", 10);
        pay(demo, ObvifenPayTest::started);
        assertTrue(toast("适度游戏，享受健康生活"));
        assertEquals(PayActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        server.billing.setChargeLimit("payer01", 0);
        pay(demo, () -> toast("您今日充值金额已达上限"));
        assertTrue(toast("您今日充值金额已达上限"));
        // The earlier getNextStartedActivity calls drained the queue, so started() here sees only
        // what this tap opened.
        assertFalse(started());

        // With no active network info, the pay check reports the missing connection instead of
        // opening the screen.
        shadowOf((ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay(demo, () -> toast("当前没有网络连接"));
        assertTrue(toast("当前没有网络连接"));
    }

    @Test
    public void realNameBeforePayResumesThePay() throws Exception {
        QdSdkDemo demo = loggedIn("payer06");
        // Demanding a real name for this account makes the pay tap open RealCerterActivity first.
        // After a successful certificate, the pay resumes with the same money extra and the
        // certificate screen finishes.
        DemoHost.server().obvifen.requireRealName("payer06", 2, false);
        pay(demo, ObvifenPayTest::started);
        RealCerterActivity cert = DemoHost.started(RealCerterActivity.class);
        type(cert, "obvifen_real_line", "张三");
        type(cert, "obvifen_real_prople", ObvifenRealNameTest.ID);
        clickUntilToast(cert, "obvifen_real_confirm", "实名认证成功");
        Q1Host.waitFor(ObvifenPayTest::started);
        Intent resumed = shadowOf(app()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals(1, resumed.getIntExtra("money", 0));
        assertTrue(cert.isFinishing());
    }

    @Test
    public void methodListShowsEnabledMethodsAndTheLastUsed() throws Exception {
        QdSdkDemo demo = loggedIn("payer02");
        // DevEnv.UNION_PAY is static, so the finally block restores it for later tests. While it
        // is 0, 银联 is left out of the list.
        DevBase.DevEnv.UNION_PAY = 0;
        try {
            PayActivity pay = openPay(demo);
            // The screen text lists the method names one per line in this order.
            assertTrue(screen(pay), screen(pay).contains("支付宝\n财付通\n充值卡\n微信支付\n"));
            assertFalse(screen(pay).contains("银联"));
            assertTrue(screen(pay).contains("请在左侧选择支付方式"));
            choose(pay, "充值卡");
            assertTrue(screen(pay), screen(pay).contains("充值金额：1元\n[请选择卡类型]"));
            assertFalse(screen(pay).contains("请在左侧选择支付方式"));
            pay.finish();

            // Reopening the pay screen shows the card panel straight away, because the method used
            // last is selected again.
            pay = openPay(demo);
            assertTrue(screen(pay).contains("[请选择卡类型]"));
        } finally {
            DevBase.DevEnv.UNION_PAY = 64;
        }
    }

    @Test
    public void tenpayOpensThePayPageAndReportsItsResult() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = loggedIn("payer03");
        PayActivity pay = openPay(demo);
        // The statistics count is taken before choosing, so counted only looks at reports from
        // this pay.
        int stats = server.requests("/api/statistics.php").size();
        choose(pay, "财付通");
        confirm(pay);
        assertEquals("tenpay_charge", last("/api/charge.php").get("ac"));
        assertEquals("100", last("/api/charge.php").get("money"));
        // An unpaid order gives a failure toast and a fail/tenpay statistic, and the pay screen
        // stays open so the method can be tried again.
        browse(false);
        assertTrue(toast("支付失败"));
        Q1Host.waitFor(() -> counted(server, stats, "fail", "tenpay"));
        assertTrue(counted(server, stats, "fail", "tenpay"));
        assertFalse(pay.isFinishing());

        choose(pay, "财付通");
        confirm(pay);
        // The second round marks the order paid, so the callback reports statusCode 0 and the
        // screen finishes.
        browse(true);
        assertTrue(ShadowToast.getTextOfLatestToast(), toast("PayCallbackInfo [statusCode=0, money=1, desc=支付成功]"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cardPayChecksTheCardAndSubmitsIt() throws Exception {
        StubServer server = DemoHost.server();
        QdSdkDemo demo = loggedIn("payer04");
        PayActivity pay = openPay(demo);
        choose(pay, "充值卡");
        // The empty-field checks are asserted right after the click with no wait, so they run in
        // the click handler before any request.
        DemoHost.click(pay, "obvifen_paydetail_confirm");
        assertTrue(toast("卡号不能为空"));
        Thread.sleep(1600); // the panel drops taps within 1.5 s of the last one
        type(pay, "obvifen_pay_cardnum", "1234567890");
        DemoHost.click(pay, "obvifen_paydetail_confirm");
        assertTrue(toast("卡密码不能为空"));
        type(pay, "obvifen_pay_cardpwd", "8888");
        Thread.sleep(1600);
        DemoHost.click(pay, "obvifen_chargecard");
        // Item 2 is the third card type and item 0 the first amount; the assertions below pin them
        // to 移动 and 10.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Thread.sleep(1600);
        DemoHost.click(pay, "obvifen_cardmoney");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("移动", ((TextView) DemoHost.view(pay, "obvifen_pay_cardtype_tv")).getText().toString());
        assertEquals("10", ((TextView) DemoHost.view(pay, "obvifen_pay_cardmoney_tv")).getText().toString());

        Thread.sleep(1600);
        confirm(pay);
        Map<String, String> sent = last("/api/charge.php");
        // Joining the four fields into one string shows all of them when the assertion fails.
        assertEquals("szf_charge 移动 10 1234567890", sent.get("ac") + " " + sent.get("card_type") + " " + sent.get("cardMoney") + " " + sent.get("sn"));
        // The stub server refuses a card it has not been told to accept, and the screen stays
        // open.
        assertTrue(toast("序列号，密码简单验证失败或之前曾提交过的卡密已验证失败 "));
        assertFalse(pay.isFinishing());

        Thread.sleep(1600);
        // Once the stub server accepts this number and password, the same confirm succeeds and the
        // callback reports statusCode 0.
        server.billing.acceptCard("1234567890", "8888");
        confirm(pay);
        assertTrue(ShadowToast.getTextOfLatestToast(), toast("PayCallbackInfo [statusCode=0, money=1, desc=订单已提交，审核中]"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayUnionPayAndWechatChargesStayUnpaid() throws Exception {
        QdSdkDemo demo = loggedIn("payer05");
        PayActivity pay = openPay(demo);
        String[][] methods = { { "支付宝", "alipay_charge" }, { "银联", "uppay_charge" }, { "微信支付", "weixin_charge" } };
        // Each method runs in turn on one pay screen: pick it, confirm, check the ac value sent,
        // follow the unpaid page and expect the failure toast. The screen stays open, so the next
        // method can be chosen.
        for (String[] method : methods) {
            choose(pay, method[0]);
            confirm(pay);
            assertEquals(method[1], last("/api/charge.php").get("ac"));
            browse(false);
            assertTrue(method[0], toast("支付失败"));
        }
        assertFalse(pay.isFinishing());
    }
}
