package com.privebex.android;

/** 按标识查询商品信息的任务，结果交给GetProductInfoHandler */
class GetProductInfoTask implements Runnable {
    GetProductInfoTask(PriveBex.ProductListener listener, String identifier) {
        this.listener = listener;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        // Looks the product up with new GetProductInfoHandler(this); OK carries the product JSON.
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.ProductListener listener;
    final String identifier;
}
