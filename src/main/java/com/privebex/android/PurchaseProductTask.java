/*
 * Starts a product purchase in the payment plugin with the caller's activity, identifier and
 * chooseServer. A missing plugin is answered with ERROR through the same PurchaseResultHandler, so
 * the callback path is the same either way.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 购买商品的任务，结果交给PurchaseResultHandler */
class PurchaseProductTask implements Runnable {
    PurchaseProductTask(PriveBex.PurchaseCallback cb, String productIdentifier,
            Activity activity, int chooseServer) {
        this.cb = cb;
        this.productIdentifier = productIdentifier;
        this.activity = activity;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Starts the purchase in the "payment" plugin with new PurchaseResultHandler(this).
        PaymentFramePlugin frame = Plugins.payment();
        PurchaseResultHandler handler = new PurchaseResultHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.purchaseProduct(activity, productIdentifier, chooseServer, handler);
        }
    }

    final PriveBex.PurchaseCallback cb;
    final String productIdentifier;
    final Activity activity;
    /**
     * Passed unchanged to purchaseProduct.
     */
    final int chooseServer;
}
