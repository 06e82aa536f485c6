/*
 * Wraps the caller's handler for a charge page opened by a purchase. CREATED_ORDER is swallowed,
 * OK first starts a refresh of the purchased products, and every other status is passed on as it
 * is.
 */
package com.privebex.android.payment.frame;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The charge page's result for a purchase: the order's creation is no purchase result, so
 * CREATED_ORDER is dropped; a paid purchase refreshes the purchased products.
 */
final class PurchaseDoneHandler implements PluginResultHandler {
    final PaymentFramePlugin frame;
    final PluginResultHandler handler;

    PurchaseDoneHandler(PaymentFramePlugin frame, PluginResultHandler handler) {
        this.frame = frame;
        this.handler = handler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.CREATED_ORDER) {
            return;
        }
        if (result.getStatus() == PluginResult.Status.OK) {
            frame.refreshPurchases();
        }
        // OK reaches the caller only after the refresh request has been started; ERROR and CANCEL
        // pass through untouched.
        handler.onHandlePluginResult(result);
    }
}
