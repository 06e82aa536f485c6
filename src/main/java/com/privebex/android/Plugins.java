/*
 * Looks up the "payment" and "standard" plugins in the shared PluginManager. It also gives tasks
 * one place to turn a missing plugin into an ERROR result, so a task checks before calling a
 * plugin method. The class has only static helpers.
 */
package com.privebex.android;


import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** The privebex plugins the tasks hand their work to. */
final class Plugins {
    private Plugins() {
    }

    /** The "payment" plugin, or null before initialize loaded it. */
    static PaymentFramePlugin payment() {
        return (PaymentFramePlugin) PluginManager.getInstance(null).getPlugin("payment");
    }

    /**
     * ShowExitTask checks this for null and then sends OK without showing a dialog.
     */
    static StandardPlugin standard() {
        return (StandardPlugin) PluginManager.getInstance(null).getPlugin("standard");
    }

    /** Answers handler with ERROR when plugin is missing; true when it is there. */
    static boolean check(Object plugin, PluginResultHandler handler) {
        if (plugin == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                    "sdk not initialized"));
            return false;
        }
        return true;
    }
}
