/*
 * Posts each product lookup result to PriveBex.sMainHandler as a GetProductInfoRunnable, which
 * carries this handler and through it the GetProductInfoTask.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 商品信息的PluginResult处理器，在主线程回调 */
class GetProductInfoHandler implements PluginResultHandler {
    GetProductInfoHandler(GetProductInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PriveBex.sMainHandler.post(new GetProductInfoRunnable(this, result));
    }

    final GetProductInfoTask outer;
}
