package com.privebex.android;

import android.app.Activity;

/** 查询兑换结果的任务，结果交给GetRedeemResultHandler */
class GetRedeemResultTask implements Runnable {
    GetRedeemResultTask(PriveBex.RedeemListener listener, Activity activity, String uuid) {
        this.listener = listener;
        this.activity = activity;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // Asks the server for the redeem result of uuid with new GetRedeemResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.RedeemListener listener;
    final Activity activity;
    final String uuid;
}
