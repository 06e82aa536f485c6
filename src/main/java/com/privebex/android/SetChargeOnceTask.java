package com.privebex.android;

/** 设置是否只充值一次的任务 */
class SetChargeOnceTask implements Runnable {
    SetChargeOnceTask(boolean once) {
        this.once = once;
    }

    @Override
    public void run() {
        // Passes the flag to the "payment" plugin.
        throw new UnsupportedOperationException("not yet");
    }

    final boolean once;
}
