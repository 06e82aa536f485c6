/*
 * Posts each redeem page result to PriveBex.sMainHandler as a ShowRedeemViewResultRunnable, which
 * carries this handler and through it the ShowRedeemViewTask.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 兑换页面的PluginResult处理器，在主线程回调 */
class ShowRedeemViewHandler implements PluginResultHandler {
    ShowRedeemViewHandler(ShowRedeemViewTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PriveBex.sMainHandler.post(new ShowRedeemViewResultRunnable(this, result));
    }

    final ShowRedeemViewTask outer;
}
