/*
 * Static helpers for the SDK: toasts built from literal text or string resources, typed reads of
 * manifest meta-data returned as strings, a device UUID derived from telephony and settings
 * identifiers, and view lookups by resource name. Resource names are resolved through
 * ServerUtil.getIdRes and getStringRes.
 */
package com.q1.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.q1.Servers.util.ServerUtil;

import java.util.UUID;

public class Q1Utils {

	/**
	 * Display a toast with the text of the string resource named resName.
	 * 
	 * @param context
	 * @param resName
	 * 
	 */
	public static void ShowTipsEx(Context context, String resName) {
		// resName names a string resource, which ServerUtil.getStringRes turns into the shown
		// text.
		String tips = ServerUtil.getStringRes(context, resName);
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提示信息
	 * @param message
	 * */
	public static void ShowTips(String message){
		// Uses the SDK's stored context, so it works only after Q1SDKInit or another entry point
		// has set one.
		Toast.makeText(Q1PlatformSDK.getInstance().GetContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param context
	 * @param message
	 * */
	public static void ShowTips(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Get Metadata from AndroidManifest.xml.
	 * 
	 * @param context
	 * @param key
	 * @param type
	 * @return String
	 */
	public static String getMetaValue(Context context, String key,
			MetaValueType type) {
		String metaValue = null;
		// Returns null for null input, for an unknown package and when the app has no meta-data
		// bundle.
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != appInfo) {
				metaData = appInfo.metaData;
			}
			if (null != metaData) {
				// Missing keys read per type: Int and Long give "0", Boolean gives "false", and
				// String gives null.
				if (type == MetaValueType.Int)
					metaValue = String.valueOf(metaData.getInt(key));
				else if (type == MetaValueType.Long)
					metaValue = String.valueOf(metaData.getLong(key));
				else if (type == MetaValueType.Boolean) {
					if (metaData.getBoolean(key))
						metaValue = "true";
					else
						metaValue = "false";
				} else if (type == MetaValueType.Ex) {
					// Ex tries a string first; a numeric entry yields null here and is reread as
					// an int, and a missing key ends as "0".
					metaValue = metaData.getString(key);
					if (metaValue == null) {
						metaValue = String.valueOf(metaData.getInt(key));
					}
				} else
					metaValue = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaValue;
	}

	public static String GetPhoneNum(Activity context) {
		String phoneNum = "";
		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service fails as a NullPointerException, caught below so the
			// result stays empty.
			phoneNum = tManager.getLine1Number();
		} catch (NullPointerException ex) {
			Log.d("Q1SDK", "GetPhoneNum:" + ex.getMessage());
		}

		return phoneNum;
	}

	public static String GetUUID(Activity context) {
		String uuidStr = "";
		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = tManager.getLine1Number();
			String imsi = tManager.getSubscriberId();
			// Prefixing "" turns a null id into the string "null", so missing values still hash.
			String tmDevice = "" + tManager.getDeviceId();
			String tmSerial = "" + tManager.getSimSerialNumber();

			String androidId = ""
					+ Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the android id hash; the low 64 mix the device id hash,
			// shifted up 32 bits, with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuidStr = deviceUuid.toString();
			// Only the derived uuid is logged: the android id, phone number, IMSI, device id and SIM
			// serial stay out of the system log.
			Log.d("Q1SDK", "uuid=" + uuidStr);
		} catch (NullPointerException ex) {
			// On failure the empty string is returned, which GetUUID in Q1PlatformSDK treats as
			// not yet computed.
			Log.d("Q1SDK", "GetUUID:" + ex.getMessage());
		}

		return uuidStr;
	}

	public static boolean IsNullOrEmpty(String value) {
		return (value == null || value.equals(""));
	}

	/**
	 * Overloads chain: lookup by id resource name, then optional visibility, then optional click
	 * listener.
	 */
	public static View SetViewListener(View view, Context context,
			String resName) {
		return view.findViewById(ServerUtil.getIdRes(context, resName));
	}

	public static View SetViewListener(View view, Context context,
			String resName, int visible) {
		View found = SetViewListener(view, context, resName);
		found.setVisibility(visible);
		return found;
	}

	public static View SetViewListener(View view, Context context,
			String resName, int visible, View.OnClickListener listener) {
		View found = SetViewListener(view, context, resName, visible);
		found.setOnClickListener(listener);
		return found;
	}

	public static View SetViewListener(View view, Context context,
			String resName, View.OnClickListener listener) {
		View found = SetViewListener(view, context, resName);
		found.setOnClickListener(listener);
		return found;
	}

	public static View SetTextView(View view, Context context, String id,
			String value) {

		// value is a string resource name, not the text itself.
		TextView tv = (TextView) view.findViewById(ServerUtil.getIdRes(context, id));
		tv.setText(ServerUtil.getStringRes(context, value));
		return tv;
	}

}
