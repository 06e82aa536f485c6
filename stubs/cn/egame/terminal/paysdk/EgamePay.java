// Stand-in for China Telecom's Egame (爱游戏) pay SDK (cn.egame.terminal.paysdk): called members only.
// pay answers once, on the main thread, with payCancel(request), so nothing is paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class EgamePay {
    private static Context appContext;

    private EgamePay() {
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.payCancel(params);
            }
        });
    }
}
