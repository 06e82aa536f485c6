/*
 * Forwards onResume(activity) to every plugin that findPlugins returns for AbstractPaymentPlugin,
 * in the order they are returned. It does nothing when none is found.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

/** 把onResume转给各支付插件 */
class OnResumeTask implements Runnable {
    OnResumeTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Plugin plugin : PluginManager.getInstance(null)
                .findPlugins(AbstractPaymentPlugin.class)) {
            ((AbstractPaymentPlugin) plugin).onResume(activity);
        }
    }

    final Activity activity;
}
