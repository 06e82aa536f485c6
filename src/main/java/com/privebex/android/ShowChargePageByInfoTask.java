package com.privebex.android;

/** 按附加信息显示充值页面的任务，结果交给ChargeOrderResultHandler */
class ShowChargePageByInfoTask implements Runnable {
    ShowChargePageByInfoTask(PriveBex.ChargeCallback cb, String extraInfo, String serverId,
            int chooseServer) {
        this.cb = cb;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Opens the charge page without an amount with new ChargeOrderResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.ChargeCallback cb;
    final String extraInfo;
    final String serverId;
    final int chooseServer;
}
