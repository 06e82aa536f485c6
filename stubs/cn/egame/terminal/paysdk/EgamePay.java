// Stand-in for China Telecom's Egame (爱游戏) pay SDK (cn.egame.terminal.paysdk): called members only.
// pay answers once, on the main thread, with the request map: payFailed before init, else
// payCancel (nothing paid) unless a test sets paid (paySuccess). A paid answer first tells the stand-in
// server that the order of cpParams is paid, as Egame's notice would.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import server.PayRoutes;

public final class EgamePay {
    /** Set by a test to have the next payments paid. */
    public static boolean paid = false;

    /** payFailed's code when init was not called. */
    public static final int ERROR_NOT_INITIALIZED = -100;

    private static Context appContext;

    private EgamePay() {
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
        final boolean initialized = appContext != null;
        final boolean ok = paid;
        if (initialized && ok) {
            PayRoutes.pay(params.get("cpParams"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!initialized) {
                    listener.payFailed(params, ERROR_NOT_INITIALIZED);
                } else if (ok) {
                    listener.paySuccess(params);
                } else {
                    listener.payCancel(params);
                }
            }
        });
    }
}
