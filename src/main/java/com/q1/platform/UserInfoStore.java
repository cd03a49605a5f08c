/*
 * Persists the saved account and the last login session in the private "userInfo" shared
 * preferences, behind one lazily created instance. The preferences come from Q1PlatformSDK's main
 * activity, so the first getInstance call must follow Q1SDKInit.
 */
package com.q1.platform;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserInfoStore {
	private static UserInfoStore instance = null;
	private SharedPreferences preferences;
    public static synchronized UserInfoStore getInstance(){
    	if (instance == null) {
			instance = new UserInfoStore();
		}
    	return instance;
    }
    public UserInfoStore(){
    	 preferences= (Q1PlatformSDK.getInstance().GetActivity()).getSharedPreferences("userInfo",Context.MODE_PRIVATE);
    }
    
    public final void saveLoginSession(String session,int id){
    	// Seconds since the epoch, matching the expiry check in Q1SDKLogin; the user id is stored
    	// as decimal text.
    	long lastLoginTime = System.currentTimeMillis()/1000;
    	SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("lastLoginTime", lastLoginTime);
		editor.putString("lastLoginSession", session);
		editor.putString("userID", id+"");
		editor.commit();
    }
    
    public final void saveAccount(String userName,String password){
    	// An empty user name leaves the stored account unchanged.
    	if(!userName.equals("")){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userName",userName);
			editor.putString("password",password);
			editor.commit();
		}
    }
    
    public final String getUserName(){
   	 	return preferences.getString("userName","");
    }

    public final String getPassword(){
   	 	return preferences.getString("password","");
    }

	public final String getLastLoginSession() {
		return preferences.getString("lastLoginSession","");
	}

	public final String getUserId() {
		return preferences.getString("userID","");
	}

	public final long getLastLoginTime() {
		// Zero when nothing was saved, which makes any session age exceed the expiry.
		return preferences.getLong("lastLoginTime", 0);
	}

}
