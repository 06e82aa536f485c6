/*
 * Forwards onPause(activity) to every plugin that findPlugins returns for AbstractPaymentPlugin,
 * in the order they are returned. It does nothing when none is found.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

/** 把onPause转给各支付插件 */
class OnPauseTask implements Runnable {
    OnPauseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Plugin plugin : PluginManager.getInstance(null)
                .findPlugins(AbstractPaymentPlugin.class)) {
            ((AbstractPaymentPlugin) plugin).onPause(activity);
        }
    }

    final Activity activity;
}
