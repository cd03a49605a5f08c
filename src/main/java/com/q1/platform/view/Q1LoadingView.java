/*
 * Full-size view showing a loading message. The constructor only stores the context and creates a
 * handler; show inflates the layout, sets the text by looking up a string resource by name, and
 * schedules LoadingTimerTask on a java.util.Timer to fire after 60 s. Detaching the view cancels
 * that timer so the task does not fire for a view no longer on screen.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;

import java.util.Timer;

@SuppressLint("NewApi")
public class Q1LoadingView extends LinearLayout {
	private LayoutParams layoutParams;
	private TextView loadingText;
	private Context context;

	Handler handler = null;
	private Timer timeoutTimer = null;

	public Q1LoadingView(final Context context) {
		super(context);
		this.context = context;
		handler = new Handler();
	}

	/**
	 * Each call inflates and adds another copy of the layout and replaces timeoutTimer with a new
	 * timer.
	 */
	public final void show(String loadingTextId) {
		this.setOrientation(LinearLayout.VERTICAL);

		// 填充布局参数对象
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParams.weight = 1.f;
		// 填充布局参数。载入UI布局文件。
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				ServerUtil.getLayoutRes(context, "q1_loading"), null);
		addView(view, layoutParams);

		loadingText = (TextView) Q1Utils.SetViewListener(view, context,
				"q1_loading");
		loadingText.setText(ServerUtil.getStringRes(context, loadingTextId));

		timeoutTimer = new Timer();
		// 60 * 1000 ms is 60 seconds; Timer runs the task on its own background thread, not the UI
		// thread.
		timeoutTimer.schedule(new LoadingTimerTask(this), 60 * 1000);
	}

	/**
	 * 修改提示文本
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {
		// Takes a string resource name as show does, and needs show to have run first, since
		// loadingText is assigned only there.
		loadingText.setText(ServerUtil.getStringRes(context, message));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer is null when the view detaches without show having been called.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	Runnable timeoutTask = new LoadingTimeoutRunnable(this);
}
