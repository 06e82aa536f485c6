/*
 * Starts the SDK once the plugins are set up: initialize starts the before-login notice fetch and
 * then the stored-account background login, and both run on their own. One instance is made lazily
 * by getInstance under the class lock. The "user" plugin must be a UserPlugin, because the lookup
 * is cast to that class.
 */
package com.dornero.android;

import android.app.Activity;
import android.util.Log;

import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The "skynet" plugin: the SDK start that Skynet's init task calls by reflection once every plugin
 * is initialized.
 */
public class SkynetPlugin extends Plugin {

    private static final String TAG = "SkynetPlugin";

    private static SkynetPlugin instance;

    public static synchronized SkynetPlugin getInstance() {
        if (instance == null) {
            instance = new SkynetPlugin();
        }
        return instance;
    }

    SkynetPlugin() {
    }

    /**
     * Called by Skynet.initialize with (activity, app key, app secret, null, false). The key and
     * secret are already in SkynetCache; the last flag is not read by this build. Starts the
     * background login of the stored account ("from init": it keeps retrying), whose result goes
     * to the handler when one is given.
     */
    public void initialize(Activity activity, String appKey, String appSecret,
            PluginResultHandler handler, boolean flag) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i(TAG, "initialize appKey=" + appKey);
        }
        // Notices shown before login go here, ahead of the background login.
        com.dornero.android.notice.NoticePlugin.getInstance().showNotice(activity, false, null);

        // Neither step waits for the other, and the notice result is dropped because no callback
        // is given.
        UserPlugin user = (UserPlugin) PluginManager.getInstance(null).getPlugin("user");
        user.backgroundLoginFromInit(handler);
    }

}
