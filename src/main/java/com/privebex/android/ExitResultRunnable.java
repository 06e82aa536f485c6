/*
 * Runnable that delivers an exit-prompt result to the ExitCallback reached through its handler's
 * task. An OK status confirms the exit, and every other status cancels it.
 */
package com.privebex.android;

import com.privebex.lib.plugin.PluginResult;

/** 退出展现结果回调接口 */
class ExitResultRunnable implements Runnable {
    ExitResultRunnable(ExitResultHandler outer, PluginResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getStatus() == PluginResult.Status.OK)
            outer.outer.cb.onExitConfirmed();
        else
            outer.outer.cb.onExitCanceled();
    }

    final ExitResultHandler outer;
    final PluginResult result;
}
