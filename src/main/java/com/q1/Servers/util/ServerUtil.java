/*
 * Builds account-server URLs from the base address plus the ServerAction name. postRequest sends
 * the parameters as JSON and turns any failure into a code -1 JSON answer. The log requests are
 * signed with an MD5 of chosen fields plus the app key. Resource helpers look names up in the
 * app's own package. postRequest blocks on the network, so it has to run off the main thread. Its
 * answer always reaches the handler as a String.
 */
package com.q1.Servers.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.q1.Servers.PasswordEncoder;
import com.q1.Servers.ServerAction;
import com.q1.Servers.request.HttpRequestThread;
import com.q1.platform.Q1PlatformSDK;
import com.q1.platform.UserInfoStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests to the account server, signing, and resources looked up by name.
 */
public final class ServerUtil {
	private static final String URL = "http://user.q1.example/";
	private static ServerUtil instance = null;

	public static synchronized ServerUtil getInstance() {
		if (instance == null) {
			instance = new ServerUtil();
		}
		return instance;
	}

	/**
	 * The enum's toString is the constant name, so Login gives the base address followed by
	 * "Login".
	 */
	public static String getUrl(ServerAction action) {
		return URL + action.toString();
	}

	/**
	 * Unix time in whole seconds. The same string goes into both "time" and the signature, so the
	 * two must match.
	 */
	public static String currentTimeSeconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Hashes UTF-8 bytes, whereas PasswordEncoder.encode(String) uses the platform default
	 * charset.
	 */
	public static String md5(String text) {
		try {
			return PasswordEncoder.encode(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Posts the parameters as JSON and hands the answer text to the handler; a failed request
	 * answers as code -1 so that the error callback fires.
	 */
	public static void postRequest(ServerAction action, HashMap<String, String> params, Handler handler) {
		String answer;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getUrl(action)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			out.write(new JSONObject(params).toString());
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Copies the body in 1 KB chunks until read signals the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			answer = buf.toString("UTF-8");
		} catch (Exception e) {
			HashMap<String, Object> error = new HashMap<String, Object>();
			error.put("code", -1);
			error.put("message", "网络连接失败:" + e.getMessage());
			answer = new JSONObject(error).toString();
		}
		// handler must be non-null. The message is handled on the handler's looper thread, not on
		// this worker thread.
		Message msg = handler.obtainMessage();
		msg.obj = answer;
		handler.sendMessage(msg);
	}

	/** Sends the start/status log */
	public void sendAppStartLog(String state) {
		Q1PlatformSDK sdk = Q1PlatformSDK.getInstance();
		String time = currentTimeSeconds();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", sdk.GetAppID());
		params.put("uuid", sdk.GetUUID());
		params.put("state", state);
		params.put("puid", sdk.GetPuid());
		params.put("radid", sdk.GetRadid());
		params.put("rsid", sdk.GetRsid());
		params.put("time", time);
		// The sign is the MD5 of appId, uuid, state, time and appKey joined with no separators.
		// puid, radid and rsid are sent but not covered by it.
		params.put("sign", md5(sdk.GetAppID() + sdk.GetUUID() + state + time + sdk.GetAppKey()));
		new HttpRequestThread(ServerAction.StartLog, new JSONObject(params)).start();
	}

	/** Sends the role log */
	public void sendAppLoginLog(String roleId, String roleName, String roleLevel) {
		Q1PlatformSDK sdk = Q1PlatformSDK.getInstance();
		String time = currentTimeSeconds();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameid", sdk.GetAppID());
		params.put("uuid", sdk.GetUUID());
		params.put("userid", UserInfoStore.getInstance().getUserId());
		params.put("roleid", roleId);
		params.put("rolename", roleName);
		params.put("rolelevel", roleLevel);
		params.put("time", time);
		// Among the role fields only roleId is signed. roleName and roleLevel can change without
		// affecting sign.
		params.put("sign", md5(sdk.GetAppID() + sdk.GetUUID() + roleId + time + sdk.GetAppKey()));
		new HttpRequestThread(ServerAction.LoginLog, new JSONObject(params)).start();
	}

	public static String getStringRes(Context context, String name) {
		// An unknown name gives id 0 from getIdentifier, so getString throws instead of returning
		// text.
		return context.getString(getRes(context, name, "string"));
	}

	public static int getIdRes(Context context, String name) {
		return getRes(context, name, "id");
	}

	public static int getLayoutRes(Context context, String name) {
		return getRes(context, name, "layout");
	}

	/** The colour's value, for TextView.setTextColor. */
	public static int getColorRes(Context context, String name) {
		// Returns the resolved colour value rather than its resource id.
		return context.getResources().getColor(getRes(context, name, "color"));
	}

	private static int getRes(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
