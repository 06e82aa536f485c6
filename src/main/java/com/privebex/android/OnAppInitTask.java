/*
 * Calls listener.onAppInit with the activity fixed when the task was built. It sees the activity
 * as it was at posting time, not a later one.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.lib.plugin.interfaces.OnAppInitListener;

/** 在主线程通知OnAppInitListener插件 */
class OnAppInitTask implements Runnable {
    OnAppInitTask(OnAppInitListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        listener.onAppInit(activity);
    }

    final OnAppInitListener listener;
    final Activity activity;
}
