package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Basic SDK settings: version, account type, and the customer service and forum info in the manifest meta-data. */
public class SdkBaseInfo {
	/** Matches the sdk_version "2.0.0.2" that ObvifenBaseInfo reports. */
	public static int sdkVersion = 2002;
	/** Whether the current account is a third-party one (QQ, Sina); this SDK has third-party login off. */
	public static boolean isThirdPartyAccount = false;

	/** The meta-data value, "" when absent. */
	private static String meta(Context context, String name) {
		try {
			Bundle b = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data.
			Object v = b == null ? null : b.get(name);
			// A numeric meta-data value comes back as its toString text.
			return v == null ? "" : v.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Each getter reads the manifest on every call and returns "" when the entry is missing.
	 */
	public static String getServTel(Context context) {
		return meta(context, "SERVICES_PHONE");
	}

	public static String getServQQ(Context context) {
		return meta(context, "SERVICES_QQ");
	}

	public static String getServEmail(Context context) {
		return meta(context, "SERVICES_EMAIL");
	}

	public static String getBbsUrl(Context context) {
		return meta(context, "BBS_URL");
	}

	/** Text of the SMS that recovers the password. */
	public static String getBackPwdSms(Context context) {
		return meta(context, "BACKPWD_SMS");
	}

	/** Number the password recovery SMS is sent to. */
	public static String getBackPwdSpNumber(Context context) {
		return meta(context, "BACKPWD_SP_NUMBER");
	}
}
