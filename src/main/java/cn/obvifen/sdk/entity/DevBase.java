/*
 * Collects identifiers and app, network and device details from an Android Context into one
 * snapshot, and serialises them as a flat JSON object with single-letter keys. The constructor
 * does all the reading once: telephony, package, network, build and Wi-Fi values are read, mostly
 * normalised so null becomes an empty string, and the device-parameter hash and capability bitmask
 * are derived from them. buildJson then copies the stored fields out unchanged, so a snapshot
 * reflects the device only as it was at construction time. The nested DevEnv class supplies the
 * bitmask reported under key "p".
 */
package cn.obvifen.sdk.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.NetworkImpl;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevBase implements JsonParseInterface
{
	/**
	 * Name returned by getShortName; the remaining constants are the JSON keys buildJson writes,
	 * one per field below.
	 */
	private final String _DevBase_Jason_Name = "DevBase";
	private final String _firstImsi ="a";
	private final String _imei ="b";
	private final String _gameVerName ="c";
	private final String _gameVer ="d";
	private final String _networkInfo ="e";
	private final String _projectId ="f";
	private final String _packageName ="g";
	private final String _sdkVersion ="h";
	private final String _deviceParams ="i";
	private final String _currentImsi ="j";
	private final String _iccId ="k";
	private final String _mac ="l";
	private final String _phoneMod ="n";
	private final String _os ="o";
	private final String _devEnv = "p";
	private final String _gameName = "q";
	private final String _hasPhoneRadio = "s" ;
	/**
	 * Overwritten by the constructor with 0 or 1, so serialised output never carries the MIN_VALUE
	 * start value.
	 */
	private int hasPhoneRadio = Integer.MIN_VALUE;
	
	private String firstImsi;
	private String imei;
	private String gameVerName;
	private int gameVerCode;
	private String networkInfo;// like 3g.wifi 
	private String projectId;
	private String packageName;
	private String gameName;
	private int sdkVersion;
	private String deviceParams; //设备识别码,MD5(mac+imei)
	private String currentImsi; //获得的imsi
	private String iccId;	//获得的sim卡序列号
	private String mac;
	private String phoneMod;
 	private String os;
 	private int devEnv;
 	
	public DevBase(Context ctx)
	{
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		currentImsi = telMgr.getSubscriberId();
		if(currentImsi == null || currentImsi.equals(""))
			currentImsi = "";

		imei = telMgr.getDeviceId();		    // imei
		if(imei == null || imei.equals(""))
			imei = "";

		firstImsi = DevUtil.getIMSI(ctx);
		if(firstImsi == null || firstImsi.equals(""))
			firstImsi = "";

		iccId = telMgr.getSimSerialNumber();	    // icc_id

		if(iccId == null || iccId.equals(""))
			iccId = "";

		packageName = ctx.getPackageName() ;
		if(packageName == null || packageName.equals(""))
			packageName = "" ;

		// Copied from a static at construction, so later changes to SdkBaseInfo.sdkVersion are not
		// reflected in this instance.
		sdkVersion = SdkBaseInfo.sdkVersion;

		PackageManager pm = ctx.getPackageManager();
		// On NameNotFoundException all three app values fall back together to "", 0 and "", so the
		// JSON still gets every key.
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			gameVerName = packageInfo.versionName;
			gameVerCode = packageInfo.versionCode;
			gameName = (String) pm.getApplicationLabel(pm.getApplicationInfo(ctx.getPackageName(), 0));
		}catch(PackageManager.NameNotFoundException e)
		{
			gameVerName = "";
			gameVerCode = 0;
			gameName = "";
		}

		// versionName may be null even when the lookup succeeds, hence this second check outside
		// the try.
		if (gameVerName == null || "".equals(gameVerName))
			gameVerName = "";

		// A null type name becomes "unknown"; otherwise Wi-Fi connections get a "wifi_" prefix, so
		// a name "X" is stored as "wifi_X".
		networkInfo = NetworkImpl.getNetworkTypeName(ctx);
		if (networkInfo == null)
			networkInfo = "unknown";
		else if (NetworkImpl.isWifiNetWork(ctx))
			networkInfo = "wifi_" + networkInfo ;

		// DevUtil.getProjectId must return non-null here, since trim() on null throws
		// NullPointerException and aborts construction.
		projectId = DevUtil.getProjectId(ctx).trim() ;

		phoneMod = Build.MODEL;
		if (phoneMod == null||"".equals(phoneMod))
			phoneMod = "";

		os = "Android_" + Build.VERSION.RELEASE;

		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		mac = wm.getConnectionInfo().getMacAddress();
		if (mac == null||"".equals(mac))
			mac = "" ;

		// The hash is built only when both parts are present; with mac "AA" and imei "123" it is
		// md5Encode("AA123"), and if either is empty the field is "".
		if(mac == null || "".equals(mac)
				|| (imei == null || "".equals(imei)))
			deviceParams = "";
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(mac).append(imei);
			deviceParams = DevUtil.md5Encode(sb.toString());
		}
		// Reads the DevEnv statics at construction time, so changing them afterwards does not
		// alter this snapshot.
		devEnv = DevEnv.getDevEnv();
		// A device with no phone radio reports 0 under key "s"; any other phone type reports 1.
		if(telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			hasPhoneRadio = 0;
		}else{
			hasPhoneRadio = 1;
		}
	}
	@SuppressLint("NewApi")
	public static String getMACAddress(){
		String macAddress = "default";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                  sb.append(String.format("%02X:",mac[i]));
                }
                if(sb.length()>0){
                    // Drops the trailing colon left by the "%02X:" format; the length check covers
                    // a zero-length address.
                    sb.deleteCharAt(sb.length() - 1);
                }
                macAddress=sb.toString() ;
                if(!macAddress.equals("")){
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return macAddress;        
    }
	@Override
	public JSONObject buildJson()
	{
		// Stays null if any put throws JSONException, so callers receive null rather than a
		// partially filled object.
		JSONObject obj = null;
		JSONObject feedObj;
		try
		{
			feedObj = new JSONObject();
			feedObj.put(_firstImsi, firstImsi);
			feedObj.put(_imei, imei);
			feedObj.put(_gameVerName, gameVerName);
			feedObj.put(_gameVer, gameVerCode);
			feedObj.put(_networkInfo, networkInfo);
			feedObj.put(_projectId, projectId);
			
			feedObj.put(_packageName, packageName);
			feedObj.put(_sdkVersion, sdkVersion);
			feedObj.put(_deviceParams, deviceParams);
			
			feedObj.put(_currentImsi, currentImsi);
			feedObj.put(_iccId, iccId);
			feedObj.put(_mac, mac) ;
			
			feedObj.put(_phoneMod, phoneMod);
			feedObj.put(_os, os);
			feedObj.put(_devEnv, devEnv);
			feedObj.put(_gameName, gameName) ;
			feedObj.put(_hasPhoneRadio, hasPhoneRadio);
			obj = feedObj;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}
	@Override
	public String getShortName()
	{
		return _DevBase_Jason_Name ;
	}
	/**
	 * Does nothing; fields are only ever filled by the constructor.
	 */
	@Override
	public void parseJson(JSONObject jObj)
	{
		
	}
	@Override
	public String toString()
	{
		return "DevBase [imsi=" + firstImsi + ", imei=" + imei + ", gameVerName=" + gameVerName + ", gameVerCode="
				+ gameVerCode + ", networkInfo=" + networkInfo + ", projectId=" + projectId + ", packageName=" + packageName+",gameName"+gameName + ", sdkVersion=" + sdkVersion + ", deviceParams=" + deviceParams
				+ ", currentImsi=" + currentImsi + ", iccId=" + iccId + ", mac=" + mac + ", phoneMod=" + phoneMod
				+ ", os=" + os + ",devEnv=" + devEnv + ",hasPhoneRadio=" + hasPhoneRadio + "]";
	}
	
	/**
	 * Capability flags combined into one bitmask; several entries are 0 and so add nothing, and
	 * LOGO_BAR shares LOGO's bit.
	 */
	public static class DevEnv
	{
		public static int ORI = 0;
		public static int LOGO = 1;
		public static int LOGO_BAR = 1;
		public static int LOGIN_MODEL = 4;
		public static int SMS_PAY = 8;
		public static int ALI_PAY = 16;
		public static int TENCENT_PAY = 32;
		public static int UNION_PAY = 64;
		public static int CARD_PAY = 128;
		public static int YJ_PAY = 256;
		public static int WEIXIN_PAY = 512;
		public static int CM_MM_PAY = 0;		// 移动MM暂无
		public static int UNICOM_WO_PAY = 0;	// 联通暂无
		public static int TY_PAY = 0;			// 天翼暂无
		public static int AYX_PAY = 0;			// 爱游戏暂无
		public static int QQ_LOGIN = 16384;
		public static int SINA_LOGIN = 32768;

		public static int getDevEnv()
		{
			// With the values as declared this ORs to 1021 from the low bits plus 16384 and 32768,
			// giving 50173; LOGO_BAR is not part of the OR. The fields are non-final, so the
			// result follows whatever they hold at call time.
			return (ORI | LOGO | LOGIN_MODEL | SMS_PAY | ALI_PAY | TENCENT_PAY | UNION_PAY
					| CARD_PAY | YJ_PAY | WEIXIN_PAY | CM_MM_PAY | UNICOM_WO_PAY | TY_PAY | AYX_PAY | QQ_LOGIN | SINA_LOGIN);
		}
	}
}
