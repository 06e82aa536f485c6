// Stand-in for Umpay's Huafubao (话付宝) SDK (com.umpay.huafubao): called members only.
// setRequest answers once, on the main thread: a request without merId, goodsId or amount fails;
// otherwise onResult(paid), false (nothing paid) unless a test sets paid.
package com.umpay.huafubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class HFSWPay {
    /** Set by a test to have the next requests paid. */
    public static boolean paid = false;

    private final HFSWPayListener listener;

    public HFSWPay(Activity activity, HFSWPayListener listener) {
        this.listener = listener;
    }

    public void setRequest(Map<String, String> request) {
        final boolean ok = paid && !TextUtils.isEmpty(request.get("merId"))
                && !TextUtils.isEmpty(request.get("goodsId")) && !TextUtils.isEmpty(request.get("amount"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult(ok);
            }
        });
    }
}
