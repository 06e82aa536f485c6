/*
 * Finishes the product branch of PurchaseChargeTask. The product JSON from getProductInfo becomes
 * a price, a description and a type, and the charge page then opens with the task's request. Any
 * other status goes straight to the charge handler, so that handler gets a result on either path.
 */
package com.privebex.android;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The product of a PurchaseChargeTask looked up: opens the charge page at the task's amount (or
 * else the product's price); a product the server does not know ends the charge with ERROR.
 */
class ChargeProductHandler implements PluginResultHandler {
    ChargeProductHandler(PurchaseChargeTask outer, PaymentFramePlugin frame,
            PluginResultHandler handler) {
        this.outer = outer;
        this.frame = frame;
        this.handler = handler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // A failed lookup (ERROR or any other non-OK status) is passed on unchanged, and no page
        // opens.
        if (result.getStatus() != PluginResult.Status.OK) {
            handler.onHandlePluginResult(result);
            return;
        }
        JsonObject product = JsonParser.parseString(result.getMessage()).getAsJsonObject();
        // A positive task amount wins. Amount 6 gives 6, while amount 0 takes the product's
        // "price", for example 12.5.
        float price = outer.amount > 0 ? outer.amount : product.get("price").getAsFloat();
        String desc = outer.description;
        // A null or empty description is replaced by the product's "name" when the product has
        // one.
        if ((desc == null || desc.length() == 0) && product.has("name")) {
            desc = product.get("name").getAsString();
        }
        int type = product.has("type") ? product.get("type").getAsInt()
                : PriveBex.Product.TYPE_LEISURE_CONSUMABLE;
        // type is never null here, so request adds the identifier and type keys.
        frame.showChargePage(null, outer.request(price, desc, Integer.valueOf(type)), handler);
    }

    final PurchaseChargeTask outer;
    final PaymentFramePlugin frame;
    final PluginResultHandler handler;
}
