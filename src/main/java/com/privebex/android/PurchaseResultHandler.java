/*
 * Reports a product purchase outcome to the PurchaseCallback of PurchaseProductTask. Status and
 * message are copied into final locals so the anonymous Runnable can read them. That Runnable is
 * posted to PriveBex.sMainHandler, so the callback runs on the main looper; it receives the task's
 * product identifier and, on failure, the plugin message.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 购买的PluginResult处理器 */
class PurchaseResultHandler implements PluginResultHandler {
    PurchaseResultHandler(PurchaseProductTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        final PluginResult.Status status = result.getStatus();
        final String message = result.getMessage();
        if (outer.cb != null) {
            PriveBex.sMainHandler.post(new Runnable() {
                public void run() {
                    if (status == PluginResult.Status.OK) {
                        outer.cb.onPurchaseSucceeded(outer.productIdentifier);
                    } else {
                        outer.cb.onPurchaseFailed(outer.productIdentifier, message);
                    }
                }
            });
        }
    }

    final PurchaseProductTask outer;
}
