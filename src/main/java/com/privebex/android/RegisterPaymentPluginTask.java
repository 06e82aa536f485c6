package com.privebex.android;

import android.content.Context;

import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;

/** 注册游戏自带支付插件的任务 */
class RegisterPaymentPluginTask implements Runnable {
    RegisterPaymentPluginTask(Context context,
            Class<? extends DynamicPaymentPlugin> pluginClass, PaymentMethod method) {
        this.context = context;
        this.pluginClass = pluginClass;
        this.method = method;
    }

    @Override
    public void run() {
        // Creates the plugin and registers it with the "payment" plugin under method.
        throw new UnsupportedOperationException("not yet");
    }

    final Context context;
    final Class<? extends DynamicPaymentPlugin> pluginClass;
    final PaymentMethod method;
}
