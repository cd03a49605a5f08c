package cn.obvifen.sdk.entity;

import android.content.Context;

/** The current login session; the account info is kept in ObvifenBaseInfo. */
public class Session {

	/** Clears the previous account before a new login (on an account switch QdSdkManager calls ObvifenBaseInfo.clear() directly). */
	public static void clear(Context context) {
		// This clears the shared ObvifenBaseInfo instance, so every holder of it sees the cleared
		// account.
		ObvifenBaseInfo.getInstance().clear();
	}

	public static String getUserAccount(Context context) {
		return ObvifenBaseInfo.getInstance().getUserName();
	}

	/** Neither the login nor the binding response leaves the phone number stored locally, so there is no number to return. */
	public static String getMobilePhone(Context context) {
		// Callers must handle null.
		return null;
	}
}
