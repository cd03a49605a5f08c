/*
 * Tests the question web page opened by the demo's TestQuestionModule button: its title, the query
 * its URL carries, the waiting dialog, back navigation, the JavaScript bridge and the file
 * chooser. openFromDemo taps the button, takes the started intent and builds QuestionWebView from
 * it through Robolectric, so each test gets a fully set-up activity. The class runs under its own
 * Runner, so org.apache.http classes come from the class path.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.obvifen.sdk.DemoHost.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer;

@RunWith(ObvifenQuestionTest.Runner.class)
public class ObvifenQuestionTest {

    /**
     * The host with the app's whole Apache HTTP client: org.apache.http is loaded from the class path,
     * where the pom puts httpclient ahead of android-all, and not from the few older classes of that
     * package that android-all carries. The class rule makes the configuration differ from the default one
     * (Robolectric's sandbox cache tells configurations apart by class rules, not package rules), so this
     * class gets a sandbox of its own whichever test class ran first.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Both exclusions are added on top of the default configuration for the method, so
            // everything else is instrumented as usual.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    /**
     * Base of the page URL. The test checks that the loaded URL starts with it plus "?" and that
     * back navigation lands on it exactly.
     */
    private static final String PAGE = "http://192.168.3.192/api/index.php";

    /** The question page as the demo's button opens it. */
    private static QuestionWebView openFromDemo() throws Exception {
        QdSdkDemo demo = DemoHost.startDemo();
        // The button's id is resolved by name from the demo package's resources.
        demo.findViewById(demo.getResources().getIdentifier("TestQuestionModule", "id", demo.getPackageName())).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the web view has its
        // URL, clients and bridge in place before the test looks.
        return Robolectric.buildActivity(QuestionWebView.class, intent).setup().get();
    }

    @Test
    public void pageOpensWithTitleRoleQueryAndGoesBack() throws Exception {
        QuestionWebView page = openFromDemo();
        // Compared exactly, so any change in the spaces or bars of the title fails.
        assertEquals("   |||  联系客服 ", ((TextView) view(page, "obvifen_question_title")).getText().toString());
        ShadowWebView web = shadowOf((WebView) view(page, "obvifen_question_wv"));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE + "?"));
        assertTrue(url, url.contains("RoleId=123456") && url.contains("UserName=hellotest") && url.contains("Area=103"));

        // The waiting dialog shows while the page loads. The test fires onPageFinished itself to
        // prove that this closes it.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        web.getWebViewClient().onPageFinished((WebView) view(page, "obvifen_question_wv"), url);
        assertFalse(waiting.isShowing());

        // With one extra history entry, the first back tap stays in the activity and the last
        // loaded URL is PAGE again. The second back tap finishes the activity.
        web.pushEntryToHistory("http://192.168.3.192/api/answer.php?id=1");
        view(page, "obvifen_question_back").performClick();
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        view(page, "obvifen_question_back").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeToastsChatsAndUploadsTheLog() throws Exception {
        StubServer server = DemoHost.server();
        QuestionWebView page = openFromDemo();
        // The bridge is fetched under the name ObvifenClientService and called directly, as the
        // page's script would call it.
        QuestionWebView.JSLinker bridge = (QuestionWebView.JSLinker) shadowOf((WebView) view(page, "obvifen_question_wv"))
                .getJavascriptInterface("ObvifenClientService");

        // Known functions with their argument return SUCCESS. An unknown name and a missing
        // argument each return their own error string, spelt as the app returns it.
        assertEquals("SUCCESS", bridge.ObvifenJSLinker("toastMessage", "已收到"));
        assertEquals("已收到", ShadowToast.getTextOfLatestToast());
        assertEquals("SUCCESS", bridge.ObvifenJSLinker("startDialog", "10000"));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", chat.getDataString());
        assertEquals("Funtion not available", bridge.ObvifenJSLinker("openMap", "x"));
        assertEquals("Funtion not available, or you might miss a parameter", bridge.ObvifenJSLinker("toastMessage"));

        // A relative sdcard directory under the working directory. The finally block deletes its
        // files and the directory, so later runs start without a log.
        File dir = new File("sdcard");
        File log = new File(dir, "x3dgame.log");
        try {
            // With no log file, the bridge returns an error string and shows a toast.
            assertEquals("Log file not found", bridge.ObvifenJSLinker("getLogFiles"));
            assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(log);
            out.write("12:00 战斗开始\n12:01 断线\n".getBytes(StandardCharsets.UTF_8));
            out.close();
            String answer = bridge.ObvifenJSLinker("getLogFiles");
            // The answer reports the size of the gzip file the bridge writes next to the log.
            assertTrue(answer, answer.contains("\"size\":" + new File(dir, "x3dgame.log.gzip").length()));
            List<Map<String, String>> posts = server.requests("/api/post.php");
            Map<String, String> post = posts.get(posts.size() - 1);
            assertEquals("7890", post.get("GameId"));
            // Decoding the field as ISO-8859-1 maps each character back to one byte, so the gzip
            // bytes come back intact and inflate to the original log text.
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(post.get("uploadfile").getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("12:00 战斗开始\n12:01 断线\n", new String(gz.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // listFiles returns null when the directory was never made, hence the empty-array
            // fallback.
            for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) f.delete();
            dir.delete();
        }
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        QuestionWebView page = openFromDemo();
        // The three-argument openFileChooser is not declared on WebChromeClient's public API, so
        // the client is held as Object and the method is called by reflection.
        Object chrome = shadowOf((WebView) view(page, "obvifen_question_wv")).getWebChromeClient();
        // The one-element array lets the lambda store the URI it receives.
        Uri[] picked = new Uri[1];
        ValueCallback<Uri> toPage = uri -> picked[0] = uri;
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        open.setAccessible(true);
        open.invoke(chrome, toPage, "image/*", "");

        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/shot.png")));
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/shot.png")), picked[0]);
    }
}
