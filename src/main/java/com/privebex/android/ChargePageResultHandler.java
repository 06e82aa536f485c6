package com.privebex.android;

import com.privebex.d.a.z;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 调用充值页面的PluginResult处理器 */
class ChargePageResultHandler implements PluginResultHandler {
    ChargePageResultHandler(ShowChargePageTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Only CREATED_ORDER produces an order. Unlike the info-only page, order_id must be
        // present here along with extral_info and server_id.
        if (result.getStatus() == PluginResult.a_2.CREATED_ORDER) {
            z mo = (z) result
                    .getRawMessage();

            String exInfo = mo.b("extral_info")
                    .b();
            String orderId = mo.b("order_id")
                    .b();
            String server_id = mo.b("server_id")
                    .b();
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
