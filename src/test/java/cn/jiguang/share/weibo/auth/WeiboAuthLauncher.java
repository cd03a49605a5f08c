package cn.jiguang.share.weibo.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.q1.platform.Q1Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Weibo sign-in page's start (mvn -q test -Dtest=WeiboAuthLauncher): the plugin host's part,
 * showing WeiboAuthActivity with a title in a host Activity; prints what its title bar shows and
 * writes its picture to target/weibo-auth.png, or prints where a hidden string stops it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboAuthLauncher {

	@Test
	public void run() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WeiboAuthActivity page = new WeiboAuthActivity();
		page.setActivity(host);
		page.setAuthHelper(() -> System.out.println("AuthorizeHelper.onAuthCancle"));
		page.setTitle("微博登录");
		View bar;
		// createView may throw where a hidden string stops it; the page then never reaches the
		// screen.
		try {
			bar = page.createView();
		} catch (RuntimeException e) {
			for (StackTraceElement at : e.getStackTrace()) {
				// Only frames inside WeiboAuthActivity are printed, so the output points at the
				// page's own line.
				if (at.getClassName().equals(WeiboAuthActivity.class.getName())) {
					System.out.println("WeiboAuthActivity stopped by a hidden string (STRINGS): " + e + " at " + at);
				}
			}
			// Nothing to show or save when the view could not be built.
			return;
		}
		host.setContentView(bar);
		// Runs pending main-looper work before the text is read and the picture is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("title bar shows:\n" + Q1Host.screenText(bar));
		Q1Host.savePng(bar, "target/weibo-auth.png");
		System.out.println("picture: target/weibo-auth.png");
	}
}
