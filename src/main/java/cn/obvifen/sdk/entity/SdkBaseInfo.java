package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** SDK 的基本配置：版本号、账号类型，以及 manifest meta-data 中的客服与论坛信息。 */
public class SdkBaseInfo {
	/** 与 ObvifenBaseInfo 上报的 sdk_version "2.0.0.2" 对应。 */
	public static int sdkVersion = 2002;
	/** 当前账号是否第三方账号（QQ、新浪）；本 SDK 未开启第三方登录。 */
	public static boolean isThirdPartyAccount = false;

	/** meta-data 的值，没有时为 ""。 */
	private static String meta(Context context, String name) {
		try {
			Bundle b = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object v = b == null ? null : b.get(name);
			return v == null ? "" : v.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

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

	/** 短信找回密码的短信内容。 */
	public static String getBackPwdSms(Context context) {
		return meta(context, "BACKPWD_SMS");
	}

	/** 短信找回密码的接收号码。 */
	public static String getBackPwdSpNumber(Context context) {
		return meta(context, "BACKPWD_SP_NUMBER");
	}
}
