/*
 * Stores customVersion under SdkManager.KEY_CUSTOM_VERSION and replaces any earlier value. It
 * touches no plugin.
 */
package com.privebex.android;

import com.privebex.lib.internal.SdkManager;

/** 设置自定义SDK版本号的任务 */
class SetCustomVersionTask implements Runnable {
    SetCustomVersionTask(String customVersion) {
        this.customVersion = customVersion;
    }

    @Override
    public void run() {
        SdkManager.getInstance().setValue(SdkManager.KEY_CUSTOM_VERSION, customVersion);
    }

    final String customVersion;
}
