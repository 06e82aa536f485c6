/*
 * Opens the charge page with only the caller's extraInfo, serverId and chooseServer. It passes -1f
 * where an amount goes and null where a description goes, unlike ShowChargePageTask, which passes
 * the caller's own. A missing payment plugin gives ERROR through the same
 * ChargeOrderResultHandler.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 按附加信息显示充值页面的任务，结果交给ChargeOrderResultHandler */
class ShowChargePageByInfoTask implements Runnable {
    ShowChargePageByInfoTask(PriveBex.ChargeCallback cb, String extraInfo, String serverId,
            int chooseServer) {
        this.cb = cb;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Opens the charge page without an amount with new ChargeOrderResultHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        ChargeOrderResultHandler handler = new ChargeOrderResultHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.showChargePage(null, PaymentFramePlugin.chargeRequest(-1f, null, extraInfo,
                    serverId, chooseServer), handler);
        }
    }

    final PriveBex.ChargeCallback cb;
    final String extraInfo;
    final String serverId;
    final int chooseServer;
}
