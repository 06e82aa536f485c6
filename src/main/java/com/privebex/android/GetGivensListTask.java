/*
 * Fetches the givens list from the payment plugin. When that plugin is not loaded, Plugins.check
 * answers the handler with ERROR instead, so the handler still gets one result.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 异步获取给予信息的任务，结果交给GivensResultHandler */
class GetGivensListTask implements Runnable {
    GetGivensListTask(PriveBex.SkynetCallBack cb) {
        this.cb = cb;
    }

    @Override
    public void run() {
        // Asks the "payment" plugin with new GivensResultHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        GivensResultHandler handler = new GivensResultHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.getGivensList(handler);
        }
    }

    final PriveBex.SkynetCallBack cb;
}
