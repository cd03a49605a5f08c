package cn.obvifen.sdk.entity;

import android.content.Context;

/** 当前登录会话，账号信息保存在 ObvifenBaseInfo 中。 */
public class Session {

	/** 开始新的登录前清掉上一个账号（切换账号时 QdSdkManager 直接调用 ObvifenBaseInfo.clear()）。 */
	public static void clear(Context context) {
		ObvifenBaseInfo.getInstance().clear();
	}

	public static String getUserAccount(Context context) {
		return ObvifenBaseInfo.getInstance().getUserName();
	}

	/** 登录与绑定的应答都不在本地记下手机号，所以没有可返回的号码。 */
	public static String getMobilePhone(Context context) {
		return null;
	}
}
