/*
 * Answers whether the device has a connected active network by asking ConnectivityManager,
 * treating any missing piece as no network.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state (needs android.permission.ACCESS_NETWORK_STATE).
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** True when a network is connected; false without a context. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo gives null when no network is active, and a network that is still
        // connecting reports isConnected as false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
