/*
 * Reports the outcome of a direct charge started by PurchaseChargeTask. Both CREATED_ORDER and OK
 * count as a created order. Only order_id is taken from the JSON message; the extra info and
 * server id passed to onOrderCreated are echoed back from the task's own fields. Any other status
 * calls onChargePageFinished.
 */
package com.privebex.android;

import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 充值的PluginResult处理器 */
class ChargeResultHandler implements PluginResultHandler {
    ChargeResultHandler(PurchaseChargeTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PluginResult.Status status = result.getStatus();
        if (status == PluginResult.Status.CREATED_ORDER
                || status == PluginResult.Status.OK) {
            String orderId = ((JsonObject) result
                    .getRawMessage()).get(
                    "order_id")
                    .getAsString();
            if (outer.cb != null) {
                outer.cb.onOrderCreated(outer.extraInfo, outer.serverId, orderId);
            }
        } else {
            if (outer.cb != null) {
                outer.cb.onChargePageFinished();
            }
        }
    }

    final PurchaseChargeTask outer;
}
