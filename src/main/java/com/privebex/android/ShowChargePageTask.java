package com.privebex.android;

/** 显示充值页面的任务，结果交给ChargePageResultHandler */
class ShowChargePageTask implements Runnable {
    ShowChargePageTask(PriveBex.ChargeCallback cb, float amount, String description,
            String extraInfo, String serverId, int chooseServer) {
        this.cb = cb;
        this.amount = amount;
        this.description = description;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Opens the charge page with new ChargePageResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.ChargeCallback cb;
    final float amount;
    final String description;
    final String extraInfo;
    final String serverId;
    final int chooseServer;
}
