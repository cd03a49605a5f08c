package cn.obvifen.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state (needs the ACCESS_NETWORK_STATE permission). */
public class NetworkImpl {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        // A network that is active but still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /** Type name of the current network (such as "WIFI", "MOBILE"), null when there is no network. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = active(context);
        return info == null ? null : info.getTypeName();
    }

    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = active(context);
        // Only the type is checked, not whether the Wi-Fi link is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
