package com.privebex.android;

import android.app.Activity;

/** 展示退出信息的任务，结果交给ExitResultHandler */
class ShowExitTask implements Runnable {
    ShowExitTask(PriveBex.ExitCallback cb, Activity activity) {
        this.cb = cb;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the exit page with new ExitResultHandler(this).
        throw new UnsupportedOperationException("not yet");
    }

    final PriveBex.ExitCallback cb;
    final Activity activity;
}
