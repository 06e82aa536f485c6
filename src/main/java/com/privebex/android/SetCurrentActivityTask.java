/*
 * Records activity as SdkManager's current activity. InitializeTask falls back to it when it is
 * given no activity.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.lib.internal.SdkManager;

/** 设置当前Activity的任务 */
class SetCurrentActivityTask implements Runnable {
    SetCurrentActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SdkManager.getInstance().setCurrentActivity(activity);
    }

    final Activity activity;
}
