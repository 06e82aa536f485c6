/*
 * Maps the plugin result of the charge page that was opened with an amount onto the ChargeCallback
 * held by ShowChargePageTask. A CREATED_ORDER status reads extral_info, order_id and server_id
 * from the JSON message and hands them to onOrderCreated. Every other status becomes
 * onChargePageFinished, and the call is skipped when the task has no callback.
 */
package com.privebex.android;

import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 调用充值页面的PluginResult处理器 */
class ChargePageResultHandler implements PluginResultHandler {
    ChargePageResultHandler(ShowChargePageTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.CREATED_ORDER) {
            JsonObject mo = (JsonObject) result
                    .getRawMessage();

            String exInfo = mo.get("extral_info")
                    .getAsString();
            String orderId = mo.get("order_id")
                    .getAsString();
            String server_id = mo.get("server_id")
                    .getAsString();
            if (outer.cb != null) {
                outer.cb.onOrderCreated(exInfo, server_id, orderId);
            }
        } else {
            if (outer.cb != null) {
                outer.cb.onChargePageFinished();
            }
        }
    }

    final ShowChargePageTask outer;
}
