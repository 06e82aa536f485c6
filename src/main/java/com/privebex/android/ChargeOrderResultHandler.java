package com.privebex.android;

import com.privebex.d.a.z;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 按附加信息显示充值页面的PluginResult处理器 */
class ChargeOrderResultHandler implements PluginResultHandler {
    /**
     * Handles results for the info-only charge page. Any status other than CREATED_ORDER is
     * treated as the page closing without an order.
     */
    ChargeOrderResultHandler(ShowChargePageByInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PluginResult.a_2 ps = result.getStatus();
        if (ps == PluginResult.a_2.CREATED_ORDER) {
            z mo = (z) result
                    .getRawMessage();

            String extralInfo = mo.b("extral_info")
                    .b();
            String orderId = "";
            // order_id is optional here and becomes "" when absent. extral_info and server_id must
            // be present.
            if (mo.a("order_id")) {
                orderId = mo.b("order_id")
                        .b();
            }
            String server_id = mo.b("server_id")
                    .b();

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
