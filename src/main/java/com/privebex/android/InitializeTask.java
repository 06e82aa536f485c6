package com.privebex.android;

import android.app.Activity;

/** 初始化SDK的任务，在API线程执行 */
class InitializeTask implements Runnable {
    InitializeTask(Activity activity, PriveBexSettings settings,
            PriveBex.SkynetInterface skynetInterface) {
        this.activity = activity;
        this.settings = settings;
        this.skynetInterface = skynetInterface;
    }

    @Override
    public void run() {
        // Stores the settings, loads the plugins, then calls initDatabase2NewVersion and
        // initialize(activity), sets sHasInitializingDone and tells skynetInterface.
        throw new UnsupportedOperationException("not yet");
    }

    final Activity activity;
    final PriveBexSettings settings;
    final PriveBex.SkynetInterface skynetInterface;
}
