/*
 * Bridges the "online_service" entry point to the user plugin and supplies an empty accelerate
 * hook. One shared instance is made lazily by getInstance, and the package-private constructor
 * leaves getInstance as the way in from outside the package. showOnlineService looks the "user"
 * plugin up on every call rather than keeping it.
 */
package com.dornero.android;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.OnlineServiceInterface;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * The "online_service" plugin: the user's service page, opened by Skynet.showUserSettingsPage.
 */
public class OnlineServicePlugin extends Plugin implements OnlineServiceInterface {

    private static final String TAG = "OnlineServicePlugin";

    private static OnlineServicePlugin instance;

    /**
     * Synchronized so that two threads calling for the first time still get the same instance.
     */
    public static synchronized OnlineServicePlugin getInstance() {
        if (instance == null) {
            instance = new OnlineServicePlugin();
        }
        return instance;
    }

    OnlineServicePlugin() {
    }

    /**
     * Opens the user plugin's settings page.
     */
    @Override
    public void showOnlineService() {
        UserInterface user = (UserInterface) PluginManager.getInstance(null).getPlugin("user");
        user.showSettingsPage();
    }

    /**
     * Run by the init task once the SDK is started. This build ships no accelerate service, so
     * there is nothing to run: it only logs.
     */
    @Override
    public void runAccelerateByService(Activity activity) {
        // A release build does nothing here.
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i(TAG, "no accelerate service in this build");
        }
    }

}
