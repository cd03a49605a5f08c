/*
 * Click handler for the authorization screen's cancel label: it reports cancellation through the
 * activity first, then finishes it.
 */
package cn.jiguang.share.weibo.auth;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final WeiboAuthActivity activity;

	CancelClickListener(WeiboAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WeiboAuthActivity.dispatchCancel(activity);
		activity.finish();

	}

}
