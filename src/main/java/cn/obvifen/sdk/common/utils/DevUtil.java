package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.entity.ContactsInfo;

/** Device info and locally saved info. */
public class DevUtil {
    private static final String PREFS = "obvifen_dev";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The IMSI first read: saved when first got and always returned after (to compare with the current IMSI after a SIM change). */
    public static String getIMSI(Context context) {
        String first = prefs(context).getString("first_imsi", null);
        if (first == null) {
            // This needs the READ_PHONE_STATE permission, and it returns null when there is no
            // SIM.
            first = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            // A null or empty IMSI is not saved, so the next call reads the device again.
            if (first != null && !first.equals("")) {
                prefs(context).edit().putString("first_imsi", first).commit();
            }
        }
        return first;
    }

    /** manifest meta-data "PROJECT_ID", "" when absent. */
    public static String getProjectId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            Object id = meta == null ? null : meta.get("PROJECT_ID");
            // toString covers a numeric PROJECT_ID, which the manifest parser stores as a number
            // rather than a String.
            return id == null ? "" : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String md5Encode(String src) {
        return Md5.md5Digest(src);
    }

    /** The customer service contacts saved last, null if never saved. */
    public static ContactsInfo getContactsInfo(Context context) {
        SharedPreferences sp = prefs(context);
        // The "phone" key alone marks the info as saved; qq and email may still be null.
        if (!sp.contains("phone")) {
            return null;
        }
        return new ContactsInfo(sp.getString("phone", null), sp.getString("qq", null), sp.getString("email", null));
    }

    public static void saveContactsInfo(Context context, ContactsInfo info) {
        // info must be non-null. Putting a null phone removes the key, and getContactsInfo then
        // returns null.
        prefs(context).edit().putString("phone", info.phone).putString("qq", info.qq)
                .putString("email", info.email).commit();
    }
}
