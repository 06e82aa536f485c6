/*
 * Shows the payment plugin's redeem page over the caller's activity. When that plugin is missing,
 * ShowRedeemViewHandler gets ERROR through Plugins.check instead.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 显示兑换页面的任务，结果交给ShowRedeemViewHandler */
class ShowRedeemViewTask implements Runnable {
    ShowRedeemViewTask(PriveBex.RedeemListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the redeem page with new ShowRedeemViewHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        ShowRedeemViewHandler handler = new ShowRedeemViewHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.showRedeemView(activity, handler);
        }
    }

    final PriveBex.RedeemListener listener;
    final Activity activity;
}
