/*
 * A singleton front for account-server calls. login is static and needs no instance;
 * Post_CheckBind and logAppStart go through getInstance(). Each call starts a thread and returns
 * at once.
 */
package com.q1.Servers;

import com.q1.Servers.request.CheckBindThread;
import com.q1.Servers.request.LoginThread;
import com.q1.Servers.util.ServerUtil;
import com.q1.platform.callback.IQ1SDKCallBack;

/**
 * Starts the SDK's server requests, each on its own thread.
 */
public final class ServerManager {
	private static ServerManager instance = null;

	/**
	 * Synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized ServerManager getInstance() {
		if (instance == null) {
			instance = new ServerManager();
		}
		return instance;
	}

	public static void login(String username, String password, IQ1SDKCallBack callBack) {
		new LoginThread(username, password, callBack).start();
	}

	public void Post_CheckBind(IQ1SDKCallBack callBack) {
		new CheckBindThread(callBack).start();
	}

	/** Sends the start log */
	public void logAppStart() {
		ServerUtil.getInstance().sendAppStartLog("start");
	}
}
