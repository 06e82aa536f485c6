/*
 * Hands a product purchase to PriveBex and routes its outcome to the caller through a
 * ChargeCallbackHandler, the same kind of handler the charge page uses. The handler is wrapped
 * here, not called.
 */
package com.dornero.android.charge.frame;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.privebex.android.PriveBex;

/**
 * The "payment" plugin: buys a product by its identifier through PriveBex's charge. OK carries
 * order_id; a purchase that ends without an order is ERROR, on which Skynet opens the charge page.
 */
public class PaymentPlugin extends Plugin implements PaymentFrameworkInterface {

    @Override
    public void purchaseProduct(Activity activity, String identify, String extraInfo,
            String serverId, PluginResultHandler handler) {
        // A null activity keeps whatever activity PriveBex was last given.
        if (activity != null) {
            PriveBex.setCurrentActivity(activity);
        }
        // No amount here: the product's own price is charged. The results map as the charge
        // page's do.
        PriveBex.purchaseProduct(identify, -1.0F, null, extraInfo, serverId,
                PriveBex.PAY_BEFORE_CREATED, new ChargeCallbackHandler(ChargePlugin.getInstance(), handler));
    }
}
