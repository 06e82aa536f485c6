package com.privebex.android;

/** 按金额充值的任务，结果交给ChargeResultHandler */
class PurchaseChargeTask implements Runnable {
    PurchaseChargeTask(PriveBex.ChargeCallback cb, String extraInfo, String serverId,
            String identify, float amount, String description, int chooseServer) {
        this.cb = cb;
        this.extraInfo = extraInfo;
        this.serverId = serverId;
        this.identify = identify;
        this.amount = amount;
        this.description = description;
        this.chooseServer = chooseServer;
    }

    @Override
    public void run() {
        // Charges through the "payment" plugin with new ChargeResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.ChargeCallback cb;
    final String extraInfo;
    final String serverId;
    final String identify;
    final float amount;
    final String description;
    final int chooseServer;
}
