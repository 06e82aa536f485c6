/*
 * Posts each redeem result to PriveBex.sMainHandler as a GetRedeemResultRunnable, which carries
 * this handler and through it the GetRedeemResultTask.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 兑换结果的PluginResult处理器，在主线程回调 */
class GetRedeemResultHandler implements PluginResultHandler {
    GetRedeemResultHandler(GetRedeemResultTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PriveBex.sMainHandler.post(new GetRedeemResultRunnable(this, result));
    }

    final GetRedeemResultTask outer;
}
