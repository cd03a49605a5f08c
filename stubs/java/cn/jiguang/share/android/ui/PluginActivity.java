// Stand-in for the share SDK's (cn.jiguang.share) plugin page, which is not available here: a page
// that a real Activity of the plugin host shows; it gives the page that Activity as its context.
package cn.jiguang.share.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class PluginActivity {

	private Activity activity;

	/** The plugin host's part: the Activity that shows this page. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	/** The page's view, which the host shows in its Activity. */
	protected abstract View createView();

	/** Back closes the page. */
	public void onBackPress() {
		finish();
	}

	public void finish() {
		activity.finish();
	}
}
