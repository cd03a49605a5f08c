package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.entity.ContactsInfo;

/** 设备与本地保存的信息。 */
public class DevUtil {
    private static final String PREFS = "obvifen_dev";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 首次读到的 IMSI：第一次取到后保存下来，之后总返回它（换卡后可与当前 IMSI 比较）。 */
    public static String getIMSI(Context context) {
        String first = prefs(context).getString("first_imsi", null);
        if (first == null) {
            first = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (first != null && !first.equals("")) {
                prefs(context).edit().putString("first_imsi", first).commit();
            }
        }
        return first;
    }

    /** manifest meta-data "PROJECT_ID"，没有时为 ""。 */
    public static String getProjectId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = meta == null ? null : meta.get("PROJECT_ID");
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String md5Encode(String src) {
        return Md5.md5Digest(src);
    }

    /** 上次保存的客服联系方式，没有保存过时为 null。 */
    public static ContactsInfo getContactsInfo(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("phone")) {
            return null;
        }
        return new ContactsInfo(sp.getString("phone", null), sp.getString("qq", null), sp.getString("email", null));
    }

    public static void saveContactsInfo(Context context, ContactsInfo info) {
        prefs(context).edit().putString("phone", info.phone).putString("qq", info.qq)
                .putString("email", info.email).commit();
    }
}
