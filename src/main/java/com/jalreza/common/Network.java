/*
 * Sorts the device's active connection into a short label, using the connectivity service.
 */
package com.jalreza.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * Name of the active connection: "wifi", "mobile", else "unknown".
     */
    public static String getNetworkEnvName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is missing or no network is active, the method falls
        // through to "unknown".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any other connected type, such as ethernet, also ends as "unknown".
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        }
        return "unknown";
    }
}
