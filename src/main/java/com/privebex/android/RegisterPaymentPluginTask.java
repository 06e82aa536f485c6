/*
 * Adds a game-supplied payment plugin at run time. It builds the class through its no-argument
 * constructor, registers the instance with PluginManager and with the payment plugin under method,
 * and then refreshes the stored supported flags. The payment plugin must already be loaded by
 * initialize; before that, and on any failure, the task only logs.
 */
package com.privebex.android;

import android.content.Context;

import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.privebex.lib.util.LogUtil;

import java.lang.reflect.Constructor;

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
        PaymentFramePlugin frame = Plugins.payment();
        if (frame == null) {
            LogUtil.error("PriveBexApi", "registerPaymentPlugin before initialize completed");
            return;
        }
        try {
            // setAccessible lets a non-public no-argument constructor be used. A class without one
            // throws NoSuchMethodException, which the catch below logs.
            Constructor<? extends DynamicPaymentPlugin> ctor = pluginClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            DynamicPaymentPlugin plugin = ctor.newInstance();
            PluginManager manager = PluginManager.getInstance(context);
            // For example, the identifier "card" is registered as "method.card".
            manager.registerPlugin("method." + method.identifier, plugin);
            frame.registerPaymentPlugin(method, plugin);
            // Recomputed after registration, so "supported_p_list" covers the new method and
            // replaces the value InitializeTask stored.
            SdkManager.getInstance().setValue("supported_p_list",
                    Long.valueOf(frame.getSupportedFlags()));
        } catch (Exception e) {
            LogUtil.error("PriveBexApi", "cannot register " + pluginClass.getName() + ": " + e);
        }
    }

    final Context context;
    final Class<? extends DynamicPaymentPlugin> pluginClass;
    final PaymentMethod method;
}
