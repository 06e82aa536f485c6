// Stand-in for China Unicom's multimode billing SDK (UniPay, com.unicom.dcLoader): called members only.
// pay answers once, on the main thread, with PayResult(.., 3 = cancelled, ..), so nothing is paid.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

    public enum VacMode {
        single
    }

    public interface UnipayPayResultListener {
        void PayResult(String code, int flag, int flag2, String error);
    }

    private static Utils instance;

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
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean useSms, String notifyUrl) {
    }

    public void pay(Context context, String vacCode, String cuCode, String productName, String price,
            final String orderId, String userInfo, VacMode mode, final UnipayPayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.PayResult(orderId, 3, 0, "cancelled");
            }
        });
    }
}
