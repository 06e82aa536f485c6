/*
 * Parses the purchased-products reply into a map from identifier to givens text and hands the
 * whole map to setPurchased, which replaces the old one. A failed request only logs, so the
 * previous set stays.
 */
package com.privebex.android.payment.frame;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

/** Keeps the player's purchased products: {"result":[{"identifier", "givens":[...]}]}. */
final class PurchasedCallback implements RequestCallback {
    final PaymentFramePlugin frame;

    PurchasedCallback(PaymentFramePlugin frame) {
        this.frame = frame;
    }

    @Override
    public void onSuccess(Object response) {
        JsonArray list = JsonParser.parseString((String) response).getAsJsonObject()
                .getAsJsonArray("result");
        HashMap<String, String> products = new HashMap<String, String>();
        for (JsonElement item : list) {
            JsonObject product = item.getAsJsonObject();
            // Givens are kept as JSON text, so [{"coin":10}] is stored as that string; a missing
            // or JSON-null value becomes "[]". If an identifier appears twice, the later entry
            // overwrites the earlier one.
            JsonElement givens = product.get("givens");
            products.put(product.get("identifier").getAsString(),
                    givens == null || givens.isJsonNull() ? "[]" : givens.toString());
        }
        frame.setPurchased(products);
    }

    @Override
    public void onFailure(ServerError error) {
        LogUtil.error("PaymentFramePlugin", "purchased products: " + error);
    }
}
