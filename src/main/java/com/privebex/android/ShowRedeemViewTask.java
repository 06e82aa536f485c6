package com.privebex.android;

import android.app.Activity;

/** 显示兑换页面的任务，结果交给ShowRedeemViewHandler */
class ShowRedeemViewTask implements Runnable {
    ShowRedeemViewTask(PriveBex.RedeemListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the redeem page with new ShowRedeemViewHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.RedeemListener listener;
    final Activity activity;
}
