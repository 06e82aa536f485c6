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
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("price", Float.valueOf(product.get("price").getAsFloat()));
        request.put("desc", product.has("name") ? product.get("name").getAsString() : identifier);
        request.put("extra_info", "");
        request.put("server_id", "");
        request.put("identifier", identifier);
        request.put("choose_server", Integer.valueOf(chooseServer));
        frame.showChargePage(activity, request, new PurchaseDoneHandler(frame, handler));
    }

    @Override
    public void onFailure(ServerError error) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
    }
}
