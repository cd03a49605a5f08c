package cn.jiguang.share.weibo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Back and cancel on the stand-in plugin host tell the AuthorizeHelper and close the page. The
 * cancel listener is called as the cancel view would: createView stops at the hidden colours.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboAuthActivityTest {

	@Test
	public void backAndCancelNotifyTheHelperAndClose() {
		// A one-element array lets the lambda count; the count carries across both halves, hence 2
		// at the end.
		int[] cancels = { 0 };
		WeiboAuthActivity page = new WeiboAuthActivity();
		page.setAuthHelper(() -> cancels[0]++);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		page.setActivity(host);
		page.onBackPress();
		assertEquals(1, cancels[0]);
		assertTrue(host.isFinishing());

		// A fresh host, because the first one is already finishing after back.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		page.setActivity(host);
		new CancelClickListener(page).onClick(null);
		assertEquals(2, cancels[0]);
		assertTrue(host.isFinishing());
	}
}
