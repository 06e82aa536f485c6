// Stand-in for China Unicom's multimode billing SDK (UniPay, com.unicom.dcLoader): called members only.
// pay answers once, on the main thread, with PayResult(orderId, flag, ..): 2 (failed) before init or
// without a pay code, else 3 (cancelled, nothing paid) unless a test sets paid (1). A paid answer first
// tells the stand-in server that the order (its id left-padded with zeros) is paid, as UniPay's notice would.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import server.PayRoutes;

public class Utils {

    public enum VacMode {
        single
    }

    public interface UnipayPayResultListener {
        void PayResult(String code, int flag, int flag2, String error);
    }

    /** Set by a test to have the next payments paid. */
    public static boolean paid = false;

    private static Utils instance;

    private String appid;

    private Utils() {
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void init(Context context, String appid, String cpCode, String cpid, String company,
            String phone, String game, UnipayPayResultListener listener) {
        this.appid = appid;
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean useSms, String notifyUrl) {
    }

    public void pay(Context context, String vacCode, String cuCode, String productName, String price,
            final String orderId, String userInfo, VacMode mode, final UnipayPayResultListener listener) {
        final int flag;
        final String error;
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(cuCode)) {
            flag = 2;
            error = "not initialized";
        } else if (paid) {
            flag = 1;
            error = "";
            PayRoutes.pay(orderId.replaceFirst("^0+", ""));
        } else {
            flag = 3;
            error = "cancelled";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.PayResult(orderId, flag, 0, error);
            }
        });
    }
}
