package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ObvifenLoginTest {

    @Test
    public void loginFromDemoReachesGame() throws Exception {
        StubServer server = DemoHost.server();
        server.obvifen.addAccount("player01", "secret01");
        QdSdkDemo demo = DemoHost.startDemo();
        LoginActivity login = DemoHost.loginAs(demo, "player01", "secret01");

        assertTrue(login.isFinishing());
        assertEquals("Demo: [player01] 登录成功 ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, demo.findViewById(demo.getResources().getIdentifier("obvifen_demo_pay", "id", demo.getPackageName())).getVisibility());
        assertEquals("player01", DBHelper.getInstance(demo).getAllValidAccounts().get(0).user_name);
        assertEquals("secret01", AccountHelper.getLocalAccountsAsArrayList(true).get(0).password);
        Q1Host.waitFor(() -> !server.requests("/api/statis_role.php").isEmpty());
        assertEquals("create_role", server.requests("/api/statis_role.php").get(0).get("ac"));
    }
}
