/*
 * Runnable that reports a product lookup to the ProductListener of the task behind its handler. On
 * OK the result is converted into a PriveBex.Product. Otherwise the result message is passed on as
 * the error.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;

class GetProductInfoRunnable
        implements Runnable {
    GetProductInfoRunnable(GetProductInfoHandler outer, PluginResult result) {
        this.outer = outer;
        this.result = result;
    }

    public void run() {
        if (this.result.getStatus() == PluginResult.Status.OK) {
            PriveBex.Product product = this.result.asObject(PriveBex.Product.class);
            this.outer.outer.listener.onGetProductInfoSuccessed(product);
        } else {
            this.outer.outer.listener.onGetProductInfoFail(result.getMessage());
        }
    }

    final GetProductInfoHandler outer;
    final PluginResult result;
}
