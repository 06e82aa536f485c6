/*
 * Passes each exit result to an ExitResultRunnable posted on PriveBex.sMainHandler, with this
 * handler and through it the ShowExitTask in outer.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** 退出的PluginResult处理器，在主线程回调 */
class ExitResultHandler implements PluginResultHandler {
    ExitResultHandler(ShowExitTask outer) {
        this.outer = outer;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        PriveBex.sMainHandler.post(new ExitResultRunnable(this, result));
    }

    final ShowExitTask outer;
}
