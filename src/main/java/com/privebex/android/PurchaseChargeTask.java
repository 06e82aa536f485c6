/*
 * Charges either a plain amount or a named product. With no identify it opens the charge page at
 * once; otherwise it looks the product up first, and ChargeProductHandler opens the page. Both
 * paths build the page's parameters through request and report to the same ChargeResultHandler.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

import java.util.HashMap;

/** 按金额充值的任务，结果交给ChargeResultHandler */
class PurchaseChargeTask implements Runnable {
    PurchaseChargeTask(PriveBex.ChargeCallback cb, String extraInfo, String serverId,
            String identify, float amount, String description, int chooseServer) {
        this.cb = cb;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.identify = identify;
        this.amount = amount;
        this.description = description;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Charges through the "payment" plugin with new ChargeResultHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        ChargeResultHandler handler = new ChargeResultHandler(this);
        if (!Plugins.check(frame, handler)) {
            return;
        }
        // A null or empty identify means a plain charge: the caller's amount and description, with
        // no identifier or type.
        if (identify == null || identify.length() == 0) {
            frame.showChargePage(null, request(amount, description, null), handler);
        } else {
            // the product first: an unknown one ends in ERROR
            frame.getProductInfo(identify, new ChargeProductHandler(this, frame, handler));
        }
    }

    /** The charge page's request at price for the product (type null for a plain charge). */
    HashMap<String, Object> request(float price, String desc, Integer type) {
        // For example, request(6, "gold", null) holds only chargeRequest's fields, while
        // request(6, "gold", 2) also holds identifier = identify and type = 2.
        HashMap<String, Object> request = PaymentFramePlugin.chargeRequest(price, desc, extraInfo,
                serverId, chooseServer);
        if (type != null) {
            request.put("identifier", identify);
            request.put("type", type);
        }
        return request;
    }

    final PriveBex.ChargeCallback cb;
    final String extraInfo;
    final String serverId;
    final String identify;
    /**
     * A value above 0 overrides the product's price in ChargeProductHandler.
     */
    final float amount;
    final String description;
    final int chooseServer;
}
