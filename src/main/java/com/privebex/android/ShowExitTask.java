/*
 * Asks the standard plugin to confirm the exit and routes the answer through ExitResultHandler.
 * Without that plugin it sends OK through the same handler, so the result still reaches the main
 * thread the same way.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResult;

/** 展示退出信息的任务，结果交给ExitResultHandler */
class ShowExitTask implements Runnable {
    ShowExitTask(PriveBex.ExitCallback cb, Activity activity) {
        this.cb = cb;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the exit page with new ExitResultHandler(this).
        StandardPlugin standard = Plugins.standard();
        ExitResultHandler handler = new ExitResultHandler(this);
        if (standard == null) {
            // Without the plugin the exit is not held up.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        } else {
            standard.showExit(activity, handler);
        }
    }

    final PriveBex.ExitCallback cb;
    final Activity activity;
}
