/*
 * Looks a product up by identifier in the payment plugin. When that plugin is missing, the same
 * GetProductInfoHandler gets ERROR, so the listener side sees one path for both cases.
 */
package com.privebex.android;

import com.privebex.android.payment.frame.PaymentFramePlugin;

/** 按标识查询商品信息的任务，结果交给GetProductInfoHandler */
class GetProductInfoTask implements Runnable {
    GetProductInfoTask(PriveBex.ProductListener listener, String identifier) {
        this.listener = listener;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        // Looks the product up with new GetProductInfoHandler(this); OK carries the product JSON.
        PaymentFramePlugin frame = Plugins.payment();
        GetProductInfoHandler handler = new GetProductInfoHandler(this);
        if (Plugins.check(frame, handler)) {
            frame.getProductInfo(identifier, handler);
        }
    }

    final PriveBex.ProductListener listener;
    /**
     * Passed unchanged to getProductInfo.
     */
    final String identifier;
}
