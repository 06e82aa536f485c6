/*
 * Second step of a purchase. The product-lookup reply is parsed as JSON, and its "price" and
 * "name" (the identifier when there is no name) fill a charge request. The charge page then opens
 * with a PurchaseDoneHandler around the caller's handler. A failed lookup reports ERROR with the
 * server's err_detail and never opens the page.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** The product of a purchase looked up: opens the charge page at its price. */
final class PurchaseProductCallback implements RequestCallback {
    final PaymentFramePlugin frame;
    final Activity activity;
    final String identifier;
    final int chooseServer;
    final PluginResultHandler handler;

    PurchaseProductCallback(PaymentFramePlugin frame, Activity activity, String identifier,
            int chooseServer, PluginResultHandler handler) {
        this.frame = frame;
        this.activity = activity;
        this.identifier = identifier;
        this.chooseServer = chooseServer;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object response) {
        JsonObject product = JsonParser.parseString((String) response).getAsJsonObject();
        // Extra info and server id are sent empty. For example, {"price":6,"name":"Gem"} for
        // "gem01" gives price 6.0 and desc "Gem"; without "name", desc is "gem01".
        HashMap<String, Object> request = PaymentFramePlugin.chargeRequest(
                product.get("price").getAsFloat(),
                product.has("name") ? product.get("name").getAsString() : identifier, "", "",
                chooseServer);
        // Added here because chargeRequest leaves "identifier" to the caller.
        request.put("identifier", identifier);
        frame.showChargePage(activity, request, new PurchaseDoneHandler(frame, handler));
    }

    @Override
    public void onFailure(ServerError error) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
    }
}
