/*
 * Sets up the SDK in a fixed order. It records the activity and its config in SdkManager, lays the
 * caller's settings over them, loads the plugins and stores the payment plugin's flags, then runs
 * the PriveBex database and init steps. The completion flag is set only after all of this, and
 * then the listener is told on the main thread. With no activity available it only logs, and the
 * listener is never called.
 */
package com.privebex.android;

import android.app.Activity;

import com.privebex.android.payment.frame.PaymentFramePlugin;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginManager;
import com.privebex.lib.util.LogUtil;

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
        SdkManager env = SdkManager.getInstance();
        // A null activity falls back to the one already in SdkManager, for example one set by
        // SetCurrentActivityTask.
        Activity current = activity != null ? activity : env.getCurrentActivity();
        if (current == null) {
            LogUtil.error("PriveBexApi", "initialize needs an activity");
            return;
        }
        env.setContext(current);
        env.setCurrentActivity(current);
        env.loadConfig(current);
        // Settings are stored before the channel check, so a channel id from settings wins over
        // the config file.
        if (settings != null) {
            env.setValue(SdkManager.KEY_CONSUMER_KEY, settings.key);
            env.setValue(SdkManager.KEY_CONSUMER_SECRET, settings.secret);
            env.setValue(SdkManager.KEY_CHANNEL_ID, settings.channelId);
        }
        // For example, with no settings and no stored channel id, the config's "channel_id" is
        // used.
        if (env.getValue(SdkManager.KEY_CHANNEL_ID) == null) {
            env.setValue(SdkManager.KEY_CHANNEL_ID, env.getConfig("channel_id"));
        }

        PluginManager manager = PluginManager.getInstance(current);
        manager.loadPlugins();
        PaymentFramePlugin frame = (PaymentFramePlugin) manager.getPlugin("payment");
        // Without a payment plugin this stores 0 under the same key that RegisterPaymentPluginTask
        // later updates.
        env.setValue("supported_p_list", Long.valueOf(frame == null ? 0L : frame.getSupportedFlags()));

        PriveBex.initDatabase2NewVersion(current);
        PriveBex.initialize(current);
        // Set only after both init calls have returned, so anything reading it sees a finished
        // setup.
        PriveBex.sHasInitializingDone = true;
        if (skynetInterface != null) {
            PriveBex.sMainHandler.post(new InitCompletedTask(skynetInterface));
        }
    }

    final Activity activity;
    final PriveBex.SkynetInterface skynetInterface;
    final PriveBexSettings settings;
}
