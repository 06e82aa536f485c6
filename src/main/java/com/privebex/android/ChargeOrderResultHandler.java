/*
 * Turns a plugin result for the charge page opened by extra info into a ChargeCallback call on the
 * owning ShowChargePageByInfoTask. A CREATED_ORDER result has its JSON message read for
 * extral_info, server_id and order_id, and these are passed to onOrderCreated. Any other status is
 * reported as onChargePageFinished, and nothing is called when the task holds no callback.
 */
package com.privebex.android;

import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 按附加信息显示充值页面的PluginResult处理器 */
class ChargeOrderResultHandler implements PluginResultHandler {
    ChargeOrderResultHandler(ShowChargePageByInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PluginResult.Status ps = result.getStatus();
        if (ps == PluginResult.Status.CREATED_ORDER) {
            JsonObject mo = (JsonObject) result
                    .getRawMessage();

            String extralInfo = mo.get("extral_info")
                    .getAsString();
            // Unlike extral_info and server_id, order_id is optional here: when the key is
            // missing, the callback receives an empty string as the order id.
            String orderId = "";
            if (mo.has("order_id")) {
                orderId = mo.get("order_id")
                        .getAsString();
            }
            String server_id = mo.get("server_id")
                    .getAsString();

            if (outer.cb != null) {
                outer.cb.onOrderCreated(extralInfo, server_id, orderId);
            }
        } else {
            if (outer.cb != null) {
                outer.cb.onChargePageFinished();
            }
        }
    }

    final ShowChargePageByInfoTask outer;
}
