/*
 * Welcome banner that DialogManager.showAutoLogin places at the top of the screen, showing the
 * stored user id. The account text, switch icon and switch text each get their own
 * AutoLoginClickListener. startRefresh runs an AutoLoginTimerTask on a Timer thread every 3
 * seconds, starting after 3 seconds, and detaching the view stops that timer.
 */
package com.q1.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.Servers.util.ServerUtil;
import com.q1.platform.Q1Utils;
import com.q1.platform.UserInfoStore;

import java.util.Timer;

@SuppressLint("NewApi")
public class Q1AutoLoginView extends LinearLayout {

	private LinearLayout.LayoutParams layoutParams;
	private TextView welcomeText;
	ImageView switchIcon;
	TextView switchText;
	Timer refreshTimer;
	Handler handler = null;
	Runnable refreshRunnable = new LoginFailRunnable(this);
	Context context;

	public Q1AutoLoginView(Context context) {
		super(context);
		// Handler() binds to the looper of the thread that builds the view, so anything posted to
		// it runs on that thread.
		handler = new Handler();
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1.0f;
		View rootView = LayoutInflater.from(context).inflate(ServerUtil.getLayoutRes(context, "q1_activity_welcome_view"), null);
		addView(rootView, layoutParams);
		this.welcomeText = (TextView) Q1Utils.SetViewListener(rootView, context, "q1_account_text", new AutoLoginClickListener(this));
		this.switchIcon = (ImageView) Q1Utils.SetViewListener(rootView, context, "q1_switch_account_icon_text", new AutoLoginClickListener(this));
		this.switchText = (TextView) Q1Utils.SetViewListener(rootView, context, "q1_switch_account_text", new AutoLoginClickListener(this));
		// The text is the user id followed by a fixed greeting, read once when the view is built.
		this.welcomeText.setText(UserInfoStore.getInstance().getUserId() + ":欢迎您");
	}

	public final void startRefresh() {
		this.refreshTimer = new Timer();
		// Each call creates a new Timer; DialogManager.showAutoLogin calls this once, right after
		// constructing the view.
		this.refreshTimer.schedule(new AutoLoginTimerTask(this), 3000L, 3000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the periodic task when the dialog goes away, then clears the timer and handler
		// fields.
		this.refreshTimer.cancel();
		this.refreshTimer = null;
		this.handler = null;
	}

}
