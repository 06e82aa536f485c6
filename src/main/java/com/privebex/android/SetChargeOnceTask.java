/*
 * Passes the once flag to the payment plugin. Before initialize has loaded that plugin the flag is
 * dropped, not kept for later.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 设置是否只充值一次的任务 */
class SetChargeOnceTask implements Runnable {
    SetChargeOnceTask(boolean once) {
        this.once = once;
    }

    @Override
    public void run() {
        // Passes the flag to the "payment" plugin.
        PaymentFramePlugin frame = Plugins.payment();
        if (frame != null) {
            frame.setChargeOnce(once);
        }
    }

    final boolean once;
}
