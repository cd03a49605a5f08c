package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态（需要 ACCESS_NETWORK_STATE 权限）。 */
public class NetworkImpl {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** 当前网络的类型名（如 "WIFI"、"MOBILE"），无网络时为 null。 */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = active(context);
        return info == null ? null : info.getTypeName();
    }

    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
