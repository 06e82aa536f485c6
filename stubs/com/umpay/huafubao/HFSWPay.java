// Stand-in for Umpay's Huafubao (话付宝) SDK (com.umpay.huafubao): called members only.
// setRequest answers once, on the main thread, with onResult(false), so nothing is paid.
package com.umpay.huafubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class HFSWPay {
    private final Activity activity;
    private final HFSWPayListener listener;

    public HFSWPay(Activity activity, HFSWPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setRequest(Map<String, String> request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult(false);
            }
        });
    }
}
