/*
 * Builds the key-value request maps the SDK sends for login, registration, phone codes, account
 * binding, password reset, real-name checks, payment, channel switching, statistics and log
 * upload, and gathers the device details those maps carry. One shared instance holds per-install
 * settings that init copies into static fields, chiefly game_id, channel_id, game_name and
 * login_key. It also holds the current account name and hashed password, which buildParams, the
 * password and email builders and the payment builders read and overwrite. Most builders add
 * common fields, compute a ticket with Md5.buildSign over the entries present at that moment, then
 * append device identifiers that fall outside that signature. Builders that demand a login_key
 * return null when init has not supplied a non-empty one, so init must run before them.
 */
package cn.obvifen.sdk.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.pay.PayActivity;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

 /**
  * Singleton created by getInstance. Most account and configuration state is static, so every
  * caller shares it. The auth maps, the MAC sign strings and the logo flag live on the single
  * instance.
  */
 @SuppressLint("NewApi")
public class ObvifenBaseInfo {

	public static boolean isObvifenLogin = true;
	public static boolean isObvifenCharge = false;

	private static final String OBVIFEN_SDK_ANDROID_SVN_VERSION = "1";
	private static ObvifenBaseInfo instance = null;
	/**
	 * Last ac value accepted by buildParams, buildModifyPwdParams or buildBindEmailParams; it is
	 * only written, never sent, in this class.
	 */
	private static  String action;
	private static String app_id = null;// 应用id
	/**
	 * Signing key passed to Md5.buildSign. init sets it and also saves it in the qdz_sdk
	 * preferences, and a null or empty value makes most builders return null.
	 */
	public static String login_key = null;// 登陆秘钥
	private static String local_ticket = null;// 获取ticket
	private static String game_id = null;// 游戏id
	private static  String channel_id = null;// 渠道id
	/**
	 * Current account name. It is set by buildParams and setAcctsInfo, filled from the first
	 * stored account by the payment builders when empty, and reset to "" by clear.
	 */
	private static String plat_user_name = null;// 用户名
	/**
	 * Plain username kept by buildParams and setYuanUP; SelectServer and SetPayAuMess send it.
	 */
	private static String yuanpfusername = null;// 用户名
	/**
	 * Unhashed password, set by buildParams and setYuanUP and copied into PayAuMap by
	 * SetPayAuMess.
	 */
	private static String yuanpassword = null;// 密码
	/**
	 * Holds an MD5 digest rather than plain text. buildParams, buildModifyPwdParams and
	 * buildBindEmailParams each store Md5.md5Digest of their password here, and
	 * buildsendBindParams sends it unchanged.
	 */
	private static  String password = null;
	/**
	 * Set by setAcctsInfo. buildUploadLogParams replaces a null or empty value with "default" and
	 * keeps that value.
	 */
	private static String user_id = null;// 用户ID
	private String androididsign = null;// 获取本android id sign
	/**
	 * Instance maps that init replaces with new empty ones. LoginAuMap and PayAuMap are filled by
	 * SetLoginAuMess and SetPayAuMess and handed out as live references by their getters.
	 */
	private Map<String, String> LoginAuMap = null;// auth
	private Map<String, String> RealCertMap = null;// cert
	private Map<String, String> PayAuMap = null;// pay
	private static String game_name = null;
	/**
	 * Log MAC values supplied through SetMobilefile and SetMobileSign, and init resets both to "".
	 * While either one is empty or "default", the builders send 02:00:00:00:00:00 in its place.
	 */
	private String mobilemacfile = null;
	private String mobilemacsign = null;
	/**
	 * Copied from init's logoopen argument and reported by logosign.
	 */
	private boolean openlogo;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ObvifenBaseInfo getInstance() {
		if (instance == null)
			instance = new ObvifenBaseInfo();
		return instance;
	}

	private ObvifenBaseInfo() {
	}

	/**
	 * Device model name, or "default" when Build.MODEL is null or empty; it is sent as device_type
	 * or MobileModel.
	 */
	private String getDevType() {
		return Build.MODEL != null && !Build.MODEL.equals("") ? Build.MODEL
				: "default";
	}

	/**
	 * Returns the first entry of DBHelper's valid-account list, or null when the list is empty.
	 * The payment and statistics builders use it when no plat_user_name is set.
	 */
	private DBHelper.SDK_ACCOUNT getFirstAccountData(Context context) {
		ArrayList accountinfos = DBHelper.getInstance(context)
				.getAllValidAccounts();
		if (accountinfos.size() > 0)
			return (DBHelper.SDK_ACCOUNT) accountinfos.get(0);
		else
			return null;
	}

	/**
	 * Reads the telephony device id ("phone" is the TELEPHONY_SERVICE name) and turns null or
	 * empty into "default". The value is sent as imei, or as device in buildAdsActivateParams.
	 */
	private String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.equals(""))
			deviceId = "default";
		return deviceId;
	}
	/**
	 * Scans network interfaces in enumeration order and returns the first hardware address that
	 * formats to a non-empty string, so bytes 0x0A, 0x1B, 0xFF become "0A:1B:FF". Interfaces with
	 * no address (getHardwareAddress returns null) are skipped. An empty array yields "" and the
	 * scan continues. If nothing qualifies, the result is whatever was formatted last, or
	 * "default" if nothing was formatted at all.
	 */
	public static String getMACAddress(){
        String macAddress= "default";
        byte[] mac;
		StringBuilder sb = null;
        try {
            // Collections.list copies the enumeration up front. A SocketException from
            // getNetworkInterfaces lands in the catch below and leaves macAddress as it was.
            Collection<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all){
                mac=nif.getHardwareAddress();
                if(mac==null){
                    continue;
                }
                sb = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon. A negative byte still
                // gives two digits because Formatter prints a Byte with %X as its unsigned 8-bit
                // value, so -1 prints "FF".
                for (int i=0;i<mac.length;i++){
                    sb.append(String.format("%02X:", mac[i]));
                }
                // Drops the colon left after the last byte. The length check keeps an empty array
                // from calling deleteCharAt(-1).
                if(sb.length()>0){
                    sb.deleteCharAt(sb.length()-1);
                }
                macAddress = sb.toString();
                Log.e("getMACAddress", macAddress);
                if(!macAddress.equals(""))
                	return macAddress;
            }
        } catch (Exception e) {
            // keep the last value found
        }
        return macAddress;
    }
	/**
	 * Classifies the active connection. No active network gives "default", Wi-Fi gives "wifi", and
	 * known mobile subtypes map to "2g", "3g" or "4g". Other connection types, such as Ethernet,
	 * keep "default".
	 */
	private String getNetworkType(Context context) {
		// for android.permission.ACCESS_NETWORK_STATE
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String type = "default";
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo == null)
			type = "default";
		else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			type = "wifi";
		else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = "2g";
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				type = "3g";
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4g";
				break;

			// Unlisted mobile subtypes use the platform's subtype name. The three named 3G
			// standards become "3G" in upper case, unlike the lowercase "3g" of the listed
			// subtypes, and any other name is sent as the platform reports it.
			default:
				type = networkInfo.getSubtypeName();
				if (type.equalsIgnoreCase("TD-SCDMA")
						|| type.equalsIgnoreCase("WCDMA")
						|| type.equalsIgnoreCase("CDMA2000"))
					type = "3G";
				else if (type.equals("") || type == null)
					type = "default";
				break;
			}
		}
		return type;
	}

	private String getSdkVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			String version = packInfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "2.0.0.2";
	}
	/**
	 * Calls the hidden static android.os.SystemProperties.get through reflection, with "unknown"
	 * as its fallback. Any reflection failure is printed and leaves null, which becomes "default".
	 */
	private String getSerialNumber() {
	    String serialnumber = null;
	    try {
	        Class<?> c =Class.forName("android.os.SystemProperties");
	        Method get =c.getMethod("get", String.class, String.class );
	        // The Class object is passed as the receiver, which Method.invoke ignores for a static
	        // method.
	        serialnumber = (String)(get.invoke(c, "ro.serialno", "unknown" ));
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    if(serialnumber ==null){
	    	serialnumber ="default";
	    }
	    return serialnumber;
	    }
	private String getSvnVersion() {
		return "1".trim();
	}

	/**
	 * OS release string from Build.VERSION.RELEASE, or "default" when that is null or empty.
	 */
	private String getSystemVersion() {
		return Build.VERSION.RELEASE != null
				&& !Build.VERSION.RELEASE.equals("") ? Build.VERSION.RELEASE
				: "default";
	}

	/**
	 * Sets the current account directly. Unlike buildParams it stores pwd as given, without
	 * hashing, and leaves the yuan fields untouched.
	 */
	public static void setAcctsInfo(String username, String uid, String pwd) {
		plat_user_name = username;
		user_id = uid;
		password = pwd;
	}

	/**
	 * Builds the user_register request for phone registration with a verification code, sending
	 * the password as its MD5 digest.
	 */
	public Map<String, String> BBregister(Context context, String username,
			String pass, String phone, String code) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("plat_user_name", username);
		parmas.put("password", Md5.md5Digest(pass));
		parmas.put("reg_mac", getLocalMacAddress(context));
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("request_ac", "user_register");
		// app_ver joins versionName and versionCode, so "1.3" and 12 give "1.3.12". If the package
		// lookup throws, "" is sent.
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		parmas.put("device_type", getDevType());
		parmas.put("system_version", getSystemVersion());
		parmas.put("system_type", "android");
		parmas.put("network_type", getNetworkType(context));
		// 日志部分
		if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
			parmas.put("log_mac", mobilemacsign);
		}else{
			parmas.put("log_mac", "02:00:00:00:00:00");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
			parmas.put("log_mac_file", mobilemacfile);
		}else{
			parmas.put("log_mac_file", "02:00:00:00:00:00");
		}
		parmas.put("code", code);
		parmas.put("cellphone", phone);
		// The ticket is computed after every other entry, so all fields including code and
		// cellphone are signed. Without a login_key the whole map is dropped and null is returned.
		if (login_key != null && !"".equals(login_key)) 
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		else 
			parmas = null;
		return parmas;
	}

	/**
	 * Requests an SMS code for phone registration: request_ac get_register_code with action
	 * phone_register and code_type "2", where buildgetBindParams uses "1". The password is hashed
	 * before it is put in, and the map is null without a login_key.
	 */
	public Map<String, String> BBregisterGetCode(Context context,
			String username, String pass, String phone) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("request_ac", "get_register_code");
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("plat_user_name", username);
		parmas.put("password", Md5.md5Digest(pass));
		parmas.put("action", "phone_register");
		parmas.put("code_type", "2");
		parmas.put("cellphone", phone);
		parmas.put("reg_mac", getLocalMacAddress(context));
		parmas.put("sdk_version", getSdkVersion(context));
		if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
			parmas.put("log_mac", mobilemacsign);
		}else{
			parmas.put("log_mac", "02:00:00:00:00:00");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
			parmas.put("log_mac_file", mobilemacfile);
		}else{
			parmas.put("log_mac_file", "02:00:00:00:00:00");
		}
		parmas.put("sdk_version", getSdkVersion(context));
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) 
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		else 
			parmas = null;
		return parmas;
	}

	/**
	 * Returns the live map, not a copy, so later SetLoginAuMess or clearLogMap calls show through
	 * it. It is null until init or SetLoginAuMess creates it.
	 */
	public Map<String, String> GetLoginAuMess() {
		return LoginAuMap;
	}
	/**
	 * Live PayAuMap reference, filled by SetPayAuMess and emptied in place by clearPayMap.
	 */
	public Map<String, String> GetPayAuMess() {
		return PayAuMap;
	}
	/**
	 * Builds a payment order for the account in plat_user_name, or for the first stored account
	 * when that is empty. Returns null if no name is set and no account is stored, or if login_key
	 * is unset.
	 */
	public Map<String, String> PayRequestParam(Context context, String ac,
			int money, String ext, String item_desc) {
		DBHelper.SDK_ACCOUNT acct = getFirstAccountData(context);
		Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("ac", ac);
			if(plat_user_name != null && !plat_user_name.equals(""))
			{
				parmas.put("plat_user_name", plat_user_name);
				// The uid is looked up by name in the local database, and the result's user_id is
				// read directly, so the named account must exist there.
				parmas.put("uid", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			}
			else {
				if (acct == null) {
					return null;
				}
					// The fallback account's name is written into the shared plat_user_name, so
					// later calls to any builder take the first branch with that name.
					plat_user_name = acct.user_name;
					parmas.put("plat_user_name", plat_user_name);
					parmas.put("uid", acct.user_id);
			}
			
			parmas.put("ext", ext);
			// money is sent in hundredths, so 6 becomes "600". The int product overflows for money
			// above 21474836.
			parmas.put("money", String.valueOf(money * 100));
			parmas.put("item_desc", item_desc);
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			parmas.put("app_name", game_name);
			// package_name comes from PayActivity's static context and is left out while that is
			// null.
			if (PayActivity.staticmContext != null)
				parmas.put("package_name", PayActivity.staticmContext.getPackageName());
			// auid and system_type are added only when CommMessage supplies a value.
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			
			// The ticket is computed before imei is added, so imei travels outside the signed
			// fields.
			if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
			parmas.put("imei", getIMEI(context));
			} else {
				parmas = null;
			}
		return parmas;
	}

	/**
	 * Smaller registration map with device_mac instead of reg_mac and no user fields, all of them
	 * signed; null without login_key.
	 */
	public Map<String, String> RegisterWparams(Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("device_mac", getLocalMacAddress(context));
		if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
			parmas.put("log_mac", mobilemacsign);
		}else{
			parmas.put("log_mac", "02:00:00:00:00:00");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
			parmas.put("log_mac_file", mobilemacfile);
		}else{
			parmas.put("log_mac_file", "02:00:00:00:00:00");
		}
		parmas.put("sdk_version", getSdkVersion(context));
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) 
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		else 
			parmas = null;
		return parmas;
	}

//	换区
	public Map<String, String> SelectServer(Context context) {
		// The name sent is yuanpfusername, the plain name from buildParams or setYuanUP, not
		// plat_user_name. Every field is signed, and the map is null without login_key.
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("mac", getLocalMacAddress(context));
		parmas.put("device_type", getDevType());
		parmas.put("system_version", getSystemVersion());
		parmas.put("network_type", getNetworkType(context));
		parmas.put("sdk_version", getSdkVersion(context));
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		parmas.put("app_name", game_name);
		if (context != null)
			parmas.put("package_name", context.getPackageName());
		parmas.put("plat_user_name", yuanpfusername);
		if (login_key != null && !"".equals(login_key)) 
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		else 
			parmas = null;
		return parmas;
	}
//	获得android id签名
	public void SetAndroididSign(String ids) {
		// Null or empty input is ignored, keeping the previous value.
		if(ids == null || ids.equals(""))
			return;
		androididsign = ids;
	}
//	登陆验证签名
	public void SetLoginAuMess(String name, String pwd, String auth) {
		// Creates the map if init has not run, then overwrites its three keys. Values are stored
		// as given, with no hashing.
		if(LoginAuMap == null)
			LoginAuMap = new HashMap<String, String>();
		LoginAuMap.put("plat_user_name", name);
		LoginAuMap.put("password", pwd);
		LoginAuMap.put("authenticate", auth);
	}
//	支付调用参数
	public void SetPayAuMess(String propsId, String gamename, String money, String title, String item_desc, String ext,String auth) {
		// Name and password come from yuanpfusername and yuanpassword rather than from arguments,
		// so buildParams or setYuanUP must have filled them first. The password is stored
		// unhashed.
		if(PayAuMap == null)
			PayAuMap = new HashMap<String, String>();
		PayAuMap.put("plat_user_name", yuanpfusername);
		PayAuMap.put("password", yuanpassword);
		PayAuMap.put("authenticate", auth);
		PayAuMap.put("propsId", propsId);
		PayAuMap.put("gamename", gamename);
		PayAuMap.put("money", money);
		PayAuMap.put("title", title);
		PayAuMap.put("item_desc", item_desc);
		PayAuMap.put("ext", ext);
	}
//	日志功能
	public void SetMobileSign(String msign) {
		// Null or empty input is ignored, so the sign can be replaced here but not cleared; only
		// init resets it to "".
		if(msign == null || msign.equals(""))
			return;
		mobilemacsign = msign;
	}
	/**
	 * Returns "" in place of null so callers can compare without a null check.
	 */
	public String getMobileSign() {
		return (mobilemacsign==null)? "" : mobilemacsign;
	}
	public void SetMobilefile(String mfile) {
		// Same rule as SetMobileSign: null or empty input leaves the stored value unchanged.
		if(mfile == null || mfile.equals(""))
			return;
		mobilemacfile = mfile;
	}
	public String getMobilefile() {
		return (mobilemacfile==null)? "" : mobilemacfile;
	}
	
	/**
	 * Uses the same account resolution and common fields as PayRequestParam but has no money, item
	 * or ext fields. After signing it appends imei, serialnumber and client_uid, none of which are
	 * signed.
	 */
	public Map<String, String> SwitchPayParams(Context context, String ac) {
		DBHelper.SDK_ACCOUNT acct = getFirstAccountData(context);
		Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("ac", ac);
			if(plat_user_name != null && !plat_user_name.equals(""))
			{
				parmas.put("plat_user_name", plat_user_name);
				parmas.put("uid", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			}
			else {
				if (acct == null) {
					return null;
				}
					plat_user_name = acct.user_name;
					parmas.put("plat_user_name", plat_user_name);
					parmas.put("uid", acct.user_id);
			}
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			parmas.put("app_name", game_name);
			if (PayActivity.staticmContext != null)
				parmas.put("package_name", PayActivity.staticmContext.getPackageName());
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			
			if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
			parmas.put("imei", getIMEI(context));
				parmas.put("serialnumber", getSerialNumber());
				parmas.put("client_uid", getDeviceId(context));
			} else {
				parmas = null;
			}
		return parmas;
	}
	
	/**
	 * Activation map with device identifiers included from the start. It has no ticket and no
	 * login_key check, so it returns a map even before init.
	 */
	public Map<String, String> buildAdsActivateParams(Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", getLocalMacAddress(context));
		parmas.put("device_type", getDevType());
		parmas.put("system_version", getSystemVersion());
		parmas.put("network_type", getNetworkType(context));
		parmas.put("sdk_version", getSdkVersion(context));
		// The IMEI goes under the key device here, not imei.
		parmas.put("device", getIMEI(context));
		parmas.put("serialnumber", getSerialNumber());
		parmas.put("client_uid", getDeviceId(context));
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		return parmas;
	}

	/**
	 * Builds the login or registration map for the given ac and records the account.
	 * plat_user_name and yuanpfusername get the username, password gets its MD5 digest and
	 * yuanpassword gets the plain text. Returns null when ac, username or pwd is null or empty,
	 * unless ac is "speed_register", and also when login_key is unset.
	 */
	public Map<String, String> buildParams(Context context, String username, String pwd, String ac) {// 登陆参数
		Map<String, String> parmas = new HashMap<String, String>();
		// && binds tighter than ||, so the test reads (all three non-empty) || ac equals
		// "speed_register". A speed_register call therefore passes with an empty username or
		// password.
		if (ac != null && !ac.equals("") && username != null && !username.equals("")
				&& pwd != null && !pwd.equals("") || "speed_register".equals(ac)) {
			action = ac;
			plat_user_name = username;
			password = Md5.md5Digest(pwd);
			yuanpassword = pwd;
			yuanpfusername = username;
			parmas.put("ac", ac);
			// speed_register requests carry no name or password fields, though the values are
			// still stored in the static fields above.
			if (!ac.equals("speed_register")) {
				parmas.put("plat_user_name", plat_user_name);
				parmas.put("password", password);
			}
			// openreal is "1" when CommMessage reports the real-name sign. Otherwise "0" is sent
			// and CommMessage's open-real flag is switched on for later calls.
			if (CommMessage.getRealSign()) {
				parmas.put("openreal", "1");
			} else {
				parmas.put("openreal", "0");
				CommMessage.SetOpenReal(true);
			}
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			// An ac ending in "login", such as "login", puts the MAC under mac. Every other ac,
			// including register and speed_register, puts it under reg_mac.
			if (ac.equals("register"))
				parmas.put("reg_mac", getLocalMacAddress(context));
			else if (ac.endsWith("login"))
				parmas.put("mac", getLocalMacAddress(context));
			else if (ac.equals("speed_register"))
				parmas.put("reg_mac", getLocalMacAddress(context));
			else
				parmas.put("reg_mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
				parmas.put("log_mac", mobilemacsign);
			}else{
				parmas.put("log_mac", "02:00:00:00:00:00");
			}
			if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
				parmas.put("log_mac_file", mobilemacfile);
			}else{
				parmas.put("log_mac_file", "02:00:00:00:00:00");
			}
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			if (context != null)
				parmas.put("package_name", context.getPackageName());
			// imei, serialnumber and client_uid are added after signing, so they sit outside the
			// ticket.
			if (login_key != null && !"".equals(login_key)) {
				parmas.put("ticket", Md5.buildSign(parmas, login_key));
				parmas.put("imei", getIMEI(context));
				parmas.put("serialnumber", getSerialNumber());
				parmas.put("client_uid", getDeviceId(context));
			} else {
				parmas = null;
			}
		} else {
			parmas = null;
		}
		return parmas;
	}

	/**
	 * Builds the reset_password request that carries the SMS code and new password, with the
	 * caller's mac under both reg_mac and mac. Unlike the login builders, it still returns the
	 * map, without a ticket, when login_key is unset.
	 */
	public Map<String, String> buildSendPassParamsMain(Context context,
			String name, String phone, String pwd, String mac, String code) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("password", Md5.md5Digest(pwd));
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("plat_user_name", name);
		parmas.put("ac", "reset_password");
		parmas.put("code", code);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}
	/**
	 * Asks for a phone-registration code with ac get_code and action phone_register. The map is
	 * returned whether or not a ticket could be added.
	 */
	public Map<String, String> getRegistedMobileParams(Context context,
			String phone, String mac) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("action", "phone_register");
		parmas.put("ac", "get_code");
		if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
			parmas.put("log_mac", mobilemacsign);
		}else{
			parmas.put("log_mac", "02:00:00:00:00:00");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
			parmas.put("log_mac_file", mobilemacfile);
		}else{
			parmas.put("log_mac_file", "02:00:00:00:00:00");
		}
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		parmas.put("app_ver", app_ver);
		if (context != null)
			parmas.put("package_name", context.getPackageName());
		if (login_key != null && !"".equals(login_key)) {
			String sign =Md5.buildSign(parmas, login_key);
			Log.e("test===", sign);
			parmas.put("ticket", sign);
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}
	/**
	 * Submits phone registration with the received code. The hashed password and the code are
	 * signed, and imei, client_uid and serialnumber are appended after the ticket.
	 */
	public Map<String, String> sendRegistedMobileParams(Context context,
			String phone, String pwd, String code, String mac) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("system_version", getSystemVersion());
		parmas.put("network_type", getNetworkType(context));
		parmas.put("device_type", getDevType());
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("ac", "phone_register");
		if (mobilemacsign != null && !mobilemacsign.equals("")&& !mobilemacsign.equals("default")) {
			parmas.put("log_mac", mobilemacsign);
		}else{
			parmas.put("log_mac", "02:00:00:00:00:00");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("")&& !mobilemacfile.equals("default")) {
			parmas.put("log_mac_file", mobilemacfile);
		}else{
			parmas.put("log_mac_file", "02:00:00:00:00:00");
		}
		parmas.put("password", Md5.md5Digest(pwd));
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (context != null)
			parmas.put("package_name", context.getPackageName());
		parmas.put("code", code);
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		parmas.put("imei", getIMEI(context));
		parmas.put("client_uid", getDeviceId(context));
		parmas.put("serialnumber", getSerialNumber());
		return parmas;
	}

	/**
	 * Requests a code for password reset with ac get_code and action reset_password;
	 * buildSendPassParamsMain then sends ac reset_password with that code.
	 */
	public Map<String, String> buildgetFindPassParamsMain(Context context, String name, String phone,
			String mac) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("plat_user_name", name);
		parmas.put("action", "reset_password");
		parmas.put("ac", "get_code");
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}
	/**
	 * Binds a phone to the named account with the received code. Name and hashed password come
	 * from the arguments, and imei is appended unsigned.
	 */
	public Map<String, String> buildsendBindParamsMain(Context context, String name, String phone,
			String pwd, String mac, String code) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("plat_user_name", name);
		parmas.put("password", Md5.md5Digest(pwd));
		parmas.put("ac", "bind_account");
		parmas.put("code", code);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}

	/**
	 * Same fields as buildsendBindParamsMain but without the code, and with ac get_code.
	 */
	public Map<String, String> buildgetBindParamsMain(Context context, String name, String phone,
			String pwd, String mac) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("reg_mac", mac);
		parmas.put("mac", mac);
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("phone", phone);
		parmas.put("plat_user_name", name);
		parmas.put("password", Md5.md5Digest(pwd));
		//注意，这里执行的是bind_account获取验证码的操作
		parmas.put("action", "bind_account");
		parmas.put("ac", "get_code");
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}

	/**
	 * Lighter bind-code request with code_type "1". It takes game_id as its only configuration
	 * field and has no context, device or version fields.
	 */
	public Map<String, String> buildgetBindParams(String name, String phone, String mac) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("ac", "get_code");
		parmas.put("action", "bind_account");
		parmas.put("phone", phone);
		parmas.put("code_type", "1");
		parmas.put("reg_mac", mac);
		parmas.put("game_id", game_id);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		return parmas;
	}

	/**
	 * Sends the bind code using the stored plat_user_name and password fields. password already
	 * holds an MD5 digest, so it is not hashed again here.
	 */
	public Map<String, String> buildsendBindParams(String name, String phone, String mac, String code) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("ac", "bind_account");
		parmas.put("code", code);
		parmas.put("phone", phone);
		parmas.put("plat_user_name", plat_user_name);
		parmas.put("password", password);
		parmas.put("reg_mac", mac);
		parmas.put("game_id", game_id);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		}
		return parmas;
	}

	/**
	 * Reads Settings.Secure.ANDROID_ID through string concatenation, so a null setting becomes the
	 * text "null". An empty setting becomes "000000000".
	 */
	public String getAndroidId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		String androidId = (new StringBuilder()).append("").append(android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID)).toString(); 
		if(androidId.equals(""))
			androidId="000000000";
		return androidId;
	}

	/**
	 * Derives a UUID from three hashes. androidId.hashCode() fills the high 64 bits after sign
	 * extension from int. The low 64 bits are the device id hash shifted left 32, OR the SIM
	 * serial hash. A null value is hashed as the text "null" because of the concatenation.
	 */
	public String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		// The serial hash is widened to long with sign extension before the OR, so a negative hash
		// sets all of the upper 32 bits. A serial hash of -1, for example, gives low bits of all
		// ones whatever the device hash is.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		if (deviceId == null || deviceId.equals(""))
			deviceId = "default";
		return deviceId;

	}

	/**
	 * Prefers the Wi-Fi MAC from WifiManager. It falls back to getMACAddress when the Wi-Fi value
	 * is null, empty, 02:00:00:00:00:00, 00:00:00:00:00:00 or ":::::".
	 */
	public String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();  
		String mac = "default";
		Log.e("TESTMAC", "mac:"+info.getMacAddress());
		if (info.getMacAddress() != null && !info.getMacAddress().equals("")&&!info.getMacAddress().equals("02:00:00:00:00:00")&&!info.getMacAddress().equals("00:00:00:00:00:00")&&!info.getMacAddress().equals(":::::")) {
			mac = info.getMacAddress();
		} else {
			// getMACAddress runs once for the test and again for the value, so the interfaces are
			// scanned twice.
			if(getMACAddress()!= null && !getMACAddress().equals(""))
				mac = getMACAddress();
		}
		return mac;
	}
	public String getUserName() {
		return plat_user_name;
	}
	public String getYuanpassword() {
		return yuanpassword;
	}
	public String getYuanpfusername() {
		return yuanpfusername;
	}
	//初始化数据
	public void init(Context context, String g_id, String c_id, String key,String appId,String name,String ticket, boolean logoopen) {
		// Must run before the builders. It saves login_key to the private qdz_sdk preferences with
		// a synchronous commit, copies the configuration into the static fields, replaces the
		// three maps with empty ones and resets the MAC and android id signs to "".
		SharedPreferences setting = context.getSharedPreferences("qdz_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("login_key", key);
		editor.commit();
		login_key = key;
		game_id = g_id;
		channel_id = c_id;
		local_ticket = ticket;
		game_name = name;
		app_id = appId;
		LoginAuMap = new HashMap<String, String>();
		RealCertMap = new HashMap<String, String>();
		PayAuMap = new HashMap<String, String>();
		mobilemacsign = "";
		androididsign = "";
		mobilemacfile = "";
		openlogo = logoopen;
		
	}
	/**
	 * Payment map like PayRequestParam, but it returns null at once for a null or empty ac and
	 * sends no device_type, system_version, network_type or sdk_version. It uses the same
	 * first-account fallback, which rewrites plat_user_name.
	 */
	public Map<String, String> buildCommonPayParams(int money, String item_desc, String ext, String ac, Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
		if(ac ==null||"".equals(ac))
			return null;
		DBHelper.SDK_ACCOUNT acct = getFirstAccountData(context);
			parmas.put("ac", ac);
			if(plat_user_name != null && !plat_user_name.equals(""))
			{
				parmas.put("plat_user_name", plat_user_name);
				parmas.put("uid", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			}
			else {
				if (acct == null) {
					return null;
				}
					plat_user_name = acct.user_name;
					parmas.put("plat_user_name", plat_user_name);
					parmas.put("uid", acct.user_id);
			}
			
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			// Hundredths again, so 30 becomes "3000".
			parmas.put("money", String.valueOf(money * 100));
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("item_desc", item_desc);
			parmas.put("ext", ext);
			parmas.put("app_name", game_name);
			Log.e("SDKtest", "app_name:"+game_name);
			if (PayActivity.staticmContext != null) {
				parmas.put("package_name", PayActivity.staticmContext.getPackageName());
				Log.e("SDKtest", "package_name:"+PayActivity.staticmContext.getPackageName());
			}
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			
			if (login_key != null && !login_key.equals("")) {
				parmas.put("ticket", Md5.buildSign(parmas, login_key));
				parmas.put("imei", getIMEI(context));
			} else
				parmas = null;
			
			return parmas;
	}


	/**
	 * Builds the password-change request, hashing both passwords. The new digest goes into the
	 * shared password field as soon as the map is built, and later readers such as
	 * buildsendBindParams see it. Null for an empty ac or a missing login_key.
	 */
	public Map<String, String> buildModifyPwdParams(String name, String pwd,
			String newPwd, String ac) {
		Map<String, String> parmas = new HashMap<String, String>();
		if(ac !=null&&!ac.equals("")){
		ObvifenBaseInfo.action = ac;
		parmas.put("ac", ac);
		password = Md5.md5Digest(newPwd);
		parmas.put("username", name);
		parmas.put("game_id", game_id);
		parmas.put("old_pwd", Md5.md5Digest(pwd));
		parmas.put("new_pwd", password);
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		if (login_key != null && !"".equals(login_key)) {
			parmas.put("ticket",Md5.buildSign(parmas, login_key));
		} else {
			parmas = null;
		}
		}else{
			parmas = null;
		}
		return parmas;
	}

	/**
	 * Resets the current account to empty strings. yuanpfusername, yuanpassword and the maps are
	 * left unchanged.
	 */
	public void clear() {
		plat_user_name = "";
		password = "";
		user_id = "";
	}

	/**
	 * Prepaid-card payment (ac szf_charge) that signs the card serial, password, face value and
	 * type, with productIndex sent as ext. It has no first-account fallback, so plat_user_name
	 * must already name a stored account.
	 */
	public Map<String, String> buildCardPayParams(Context context, String sn_, String pwd_, String cardmoney_, String type, int money, String item_desc, String productIndex) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("ac", "szf_charge");
		parmas.put("plat_user_name", plat_user_name);
		parmas.put("uid", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		// Hundredths, as in the other payment builders.
		parmas.put("money", String.valueOf(money* 100));
		parmas.put("mac", getLocalMacAddress(context));
		parmas.put("item_desc", item_desc);
		parmas.put("ext", productIndex);
		parmas.put("cardMoney", cardmoney_);
		parmas.put("sn", sn_);
		parmas.put("card_pwd", pwd_);
		parmas.put("card_type", type);
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		parmas.put("app_ver", app_ver);
		
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		
		if (login_key != null && !"".equals(login_key)) 
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
		 else 
			parmas = null;
		return parmas;
	}
	
	/**
	 * Real-name status map for the current plat_user_name. Device identifiers are appended after
	 * signing, and the map is null without login_key.
	 */
	public Map<String, String> getPayRealSing(Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("plat_user_name", plat_user_name);
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		parmas.put("mac", getLocalMacAddress(context));
		parmas.put("device_type", getDevType());
		parmas.put("system_version", getSystemVersion());
		parmas.put("network_type", getNetworkType(context));
		parmas.put("sdk_version", getSdkVersion(context));
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		
		if (login_key != null && !"".equals(login_key)) {
		parmas.put("ticket", Md5.buildSign(parmas, login_key));
		parmas.put("imei", getIMEI(context));
		parmas.put("serialnumber", getSerialNumber());
		parmas.put("client_uid", getDeviceId(context));
		} else {
		parmas = null;
		}
		return parmas;
	}
	/**
	 * Submits a real-name verification (ac authenticate) with name and ID number for the given
	 * user. The password is hashed, and the map is returned unsigned when login_key is unset.
	 */
	public Map<String, String> getRealRequestMap(Context context,
			String name, String idCard, String user, String pwd, String source) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("reg_mac", getLocalMacAddress(context));
		parmas.put("mac", getLocalMacAddress(context));
		parmas.put("sdk_version", getSdkVersion(context));
		parmas.put("reg_game_id", game_id);
		parmas.put("ac", "authenticate");
		parmas.put("plat_user_name", user);
		parmas.put("password", Md5.md5Digest(pwd));
		parmas.put("source", source);

		parmas.put("real_name", name);
		parmas.put("idcard", idCard);
		parmas.put("game_id", game_id);
		parmas.put("channel_id", channel_id);
		
		if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
			parmas.put("auid", CommMessage.GetApuid());
		if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
			parmas.put("system_type", CommMessage.GetSystemType());
		String app_ver = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			app_ver = pi.versionName + "." + pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 当前应用版本号
		parmas.put("app_ver", app_ver);
		
		if (login_key != null && !login_key.equals("")){
			String sign = Md5.buildSign(parmas, login_key);
			Log.e("test===", sign);
			parmas.put("ticket",sign);
			
		}
		parmas.put("imei", getIMEI(context));
		return parmas;
	}
	
	public boolean logosign() {
		return openlogo;
	}
	
	/**
	 * Null arguments keep the stored value, while an empty string replaces it.
	 */
	public void setYuanUP(String username, String pass) {
		if(username!=null)
			yuanpfusername = username;
		if(pass!=null)
			yuanpassword = pass;
	}
	/**
	 * Empties the map in place, so any reference taken through GetLoginAuMess sees it empty too.
	 */
	public void clearLogMap() {
		if(LoginAuMap != null)
			LoginAuMap.clear();
	}
	public void clearPayMap() {
		if(PayAuMap != null)
			PayAuMap.clear();
	}
	/**
	 * Builds the getStatus query for a user id. A null or empty id is sent as "default", so uid is
	 * always present. Device identifiers follow the ticket unsigned, and the map is null without
	 * login_key.
	 */
	public Map<String, String> buildChannelSwitchParams(Context context,String userId) {
		Map<String, String> parmas = new HashMap<String, String>();
		if(userId==null || userId.equals(""))
			userId = "default";
			parmas.put("ac", "getStatus");
			parmas.put("game_id", game_id);
			if(userId !=null &&!userId.equals(""))
				parmas.put("uid", userId);
			parmas.put("channel_id", channel_id);
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);

			if (login_key != null && !login_key.equals("")) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
			parmas.put("imei", getIMEI(context));
			parmas.put("serialnumber", getSerialNumber());
			parmas.put("client_uid", getDeviceId(context));
			} else {
			 parmas = null;
			}
		return parmas;
	}
	/**
	 * Binds an email. Like buildModifyPwdParams, it writes the MD5 of pwd into the shared password
	 * field while building.
	 */
	public Map<String, String> buildBindEmailParams(String name, String pwd,
			String email, String ac) {
		Map<String, String> parmas = new HashMap<String, String>();
			if(ac !=null&&!ac.equals("")){
			ObvifenBaseInfo.action = ac;
			parmas.put("ac", ac);
			password = Md5.md5Digest(pwd);
			parmas.put("username", name);
			parmas.put("game_id", game_id);
			parmas.put("password", password);
			parmas.put("email", email);
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			if (login_key != null && !"".equals(login_key)) {
				parmas.put("ticket",Md5.buildSign(parmas, login_key));
			} else {
				parmas = null;
			}
			}else{
				parmas = null;
			}
		return parmas;
	}
	public Map<String, String> buildUploadLogParams(Context context,String msg,String retmsg,String interface_type) {// 上传日志
		Map<String, String> parmas = new HashMap<String, String>();
		// A missing user id is replaced by "default" in the shared user_id field itself, not just
		// in the map. It stays that way until setAcctsInfo or clear changes it.
		if(user_id==null || user_id.equals(""))
			user_id ="default";
			parmas.put("ac", "send_sdk_log");
			parmas.put("game_id", game_id);
			if(user_id !=null &&!user_id.equals(""))
				parmas.put("uid", user_id);
			parmas.put("channel_id", channel_id);
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			
			// The interface message, its reply and its type are put in before the ticket, so they
			// are signed.
			parmas.put("interface_msg", msg);
			parmas.put("interface_retmsg", retmsg);
			parmas.put("interface_type", interface_type);
			parmas.put("sdk_type", "qdazzlesdk");
			
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			
			if (login_key != null && !login_key.equals("")) {
			parmas.put("ticket", Md5.buildSign(parmas, login_key));
			parmas.put("imei", getIMEI(context));
			parmas.put("serialnumber", getSerialNumber());
			parmas.put("client_uid", getDeviceId(context));
			} else {
			 parmas = null;
			}

		return parmas;
	}
	/**
	 * Role data with capitalised keys; DitchId carries channel_id. There is no ticket, and UserId
	 * is looked up by plat_user_name, which must name a stored account.
	 */
	public Map<String, String> buildRoleBasicMessage(Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("SystemVersion", getSystemVersion());
		parmas.put("SdkVersion", getSdkVersion(context));
			parmas.put("GameId", game_id);
			parmas.put("DitchId", channel_id);
			parmas.put("UserName", plat_user_name);
			parmas.put("MobileModel", getDevType());
			parmas.put("UserId", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
		return parmas;
	}
	/**
	 * Lowercase-keyed counterpart of buildRoleBasicMessage with the same lookup precondition and
	 * no ticket.
	 */
	public Map<String, String> buildRoleStatisParams(Context context) {
		Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			parmas.put("userName", plat_user_name);
			parmas.put("userId", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
		return parmas;
	}
	/**
	 * Reports a process step and its status. Unlike the payment builders, it neither fails nor
	 * changes plat_user_name when no account is known, and sends an empty name and uid instead.
	 */
	public Map<String, String> buildStatisticsParams(Context context,String process,String status,String remark) {
		DBHelper.SDK_ACCOUNT acct = getFirstAccountData(context);
		Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("ac", "statistics");
			if(plat_user_name != null && !plat_user_name.equals(""))
			{
				parmas.put("plat_user_name", plat_user_name);
				parmas.put("uid", DBHelper.getInstance(context).getAccountByName(plat_user_name).user_id);
			}
			else {
				if (acct == null) {
					parmas.put("plat_user_name", "");
					parmas.put("uid", "");
				}else{
					parmas.put("plat_user_name", acct.user_name);
					parmas.put("uid", acct.user_id);
				}
			}
			
			parmas.put("game_id", game_id);
			parmas.put("channel_id", channel_id);
			parmas.put("process", process);
			parmas.put("status", status);
			parmas.put("mac", getLocalMacAddress(context));
			parmas.put("device_type", getDevType());
			parmas.put("system_version", getSystemVersion());
			parmas.put("network_type", getNetworkType(context));
			parmas.put("sdk_version", getSdkVersion(context));
			
			if (CommMessage.GetApuid()!=null&&CommMessage.GetApuid() !="") 
				parmas.put("auid", CommMessage.GetApuid());
			if (CommMessage.GetSystemType()!=null&&CommMessage.GetSystemType() !="") 
				parmas.put("system_type", CommMessage.GetSystemType());
			String app_ver = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 当前应用版本号
			parmas.put("app_ver", app_ver);
			
			if (login_key != null && !login_key.equals("")) {
				parmas.put("ticket", Md5.buildSign(parmas, login_key));
				parmas.put("imei", getIMEI(context));
				parmas.put("serialnumber", getSerialNumber());
				parmas.put("client_uid", getDeviceId(context));
				// remark is added after the ticket, so it is not covered by the signature.
				parmas.put("remark", remark);
			} else {
				parmas = null;
			}
		return parmas;
	}
}
