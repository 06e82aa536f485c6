/*
 * Asks the payment plugin for the result of the redeem identified by uuid. When that plugin is
 * missing, GetRedeemResultHandler gets ERROR through Plugins.check.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.android.payment.frame.PaymentFramePlugin;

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
        PaymentFramePlugin frame = Plugins.payment();
        GetRedeemResultHandler handler = new GetRedeemResultHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.getRedeemResult(uuid, handler);
        }
    }

    final PriveBex.RedeemListener listener;
    /**
     * run uses only uuid; activity and listener ride along on the task for the result side.
     */
    final Activity activity;
    final String uuid;
}
