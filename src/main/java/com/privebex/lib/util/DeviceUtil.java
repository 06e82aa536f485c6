/*
 * Reports the SIM operator as one of the SIM_* codes by matching the telephony operator string
 * against fixed lists. It tells whether network-backed channels can be used by asking NetworkUtil
 * for a connection. Both methods accept a null context and then give the negative answer.
 */
package com.privebex.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts the payment channels filter on.
 */
public final class DeviceUtil {

    public static final int SIM_UNKNOWN = 0;
    public static final int SIM_CHINA_MOBILE = 1;
    public static final int SIM_CHINA_UNICOM = 2;
    public static final int SIM_CHINA_TELECOM = 3;

    private DeviceUtil() {
    }

    /** The SIM's operator, from its MCC+MNC: one of the SIM_* values. */
    public static int getSimProvider(Context context) {
        if (context == null) {
            return SIM_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or operator gives SIM_UNKNOWN. Matching is exact, so "46001"
        // gives SIM_CHINA_UNICOM, while any code not listed falls through to SIM_UNKNOWN.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return SIM_UNKNOWN;
        }
        if (operator.equals("46000") || operator.equals("46002")
                || operator.equals("46007") || operator.equals("46008")) {
            return SIM_CHINA_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006")
                || operator.equals("46009")) {
            return SIM_CHINA_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005")
                || operator.equals("46011")) {
            return SIM_CHINA_TELECOM;
        }
        return SIM_UNKNOWN;
    }

    /**
     * Whether the device can use a server-side channel (the coin balance): it needs a connected
     * network.
     */
    public static boolean isSupportedDevice(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
