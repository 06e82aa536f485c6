/*
 * Calls onSdkInitializeCompleted. InitializeTask posts it to PriveBex.sMainHandler only after it
 * has set sHasInitializingDone.
 */
package com.privebex.android;

/** 在主线程通知初始化完成 */
class InitCompletedTask implements Runnable {
    InitCompletedTask(PriveBex.SkynetInterface skynetInterface) {
        this.skynetInterface = skynetInterface;
    }

    @Override
    public void run() {
        skynetInterface.onSdkInitializeCompleted();
    }

    final PriveBex.SkynetInterface skynetInterface;
}
