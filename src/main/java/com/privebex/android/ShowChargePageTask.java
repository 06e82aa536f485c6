/*
 * Opens the charge page at the caller's amount and description. There is no product lookup and no
 * identifier or type, unlike PurchaseChargeTask's product branch. When the payment plugin is
 * missing, the same ChargePageResultHandler gets ERROR.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 显示充值页面的任务，结果交给ChargePageResultHandler */
class ShowChargePageTask implements Runnable {
    ShowChargePageTask(PriveBex.ChargeCallback cb, float amount, String description,
            String extraInfo, String serverId, int chooseServer) {
        this.cb = cb;
        this.amount = amount;
        this.description = description;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Opens the charge page with new ChargePageResultHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        ChargePageResultHandler handler = new ChargePageResultHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.showChargePage(null, PaymentFramePlugin.chargeRequest(amount, description,
                    extraInfo, serverId, chooseServer), handler);
        }
    }

    final PriveBex.ChargeCallback cb;
    /**
     * Passed as given, with no positive check and no fallback to a product price.
     */
    final float amount;
    final String description;
    final String extraInfo;
    final String serverId;
    final int chooseServer;
}
