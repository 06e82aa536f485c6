/*
 * Loads the frame's string values when initialized. It reads the sound and carrier switches from
 * the SDK config on every call, so config changes show at once. It shows the exit confirmation by
 * posting ShowExitDialogTask to the main looper.
 */
package com.privebex.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privebex.lib.internal.ResourceLoader;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.Plugin;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.StandardInterface;

/**
 * The "standard" plugin: the channel's sound and carrier switches (from the SDK config) and the
 * exit confirmation.
 */
public class StandardPlugin extends Plugin implements StandardInterface {

    /**
     * Bound to the main looper, so showExit may be called from any thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    ResourceLoader res;

    @Override
    protected void onInitialize(Context context) {
        // res stays null until this runs, and text allows for that.
        res = new ResourceLoader(context);
        res.addValueResources("privebex/frame", "string", new String[] { "values.xml" });
        res.load();
    }

    /** Sound is on unless the config says "sound_enabled=false". */
    @Override
    public boolean isSoundEnabled() {
        // A missing key gives null, and "false".equalsIgnoreCase(null) is false, so sound defaults
        // to on. "FALSE" turns it off.
        return !"false".equalsIgnoreCase(SdkManager.getInstance().getConfig("sound_enabled"));
    }

    /** A carrier build: the config's "is_carrier_version" is "true". */
    @Override
    public boolean isOperaterVersion() {
        // Only a value equal to "true", ignoring case, counts, so a missing key means false.
        return "true".equalsIgnoreCase(SdkManager.getInstance().getConfig("is_carrier_version"));
    }

    /** Asks the player to confirm the exit: OK when confirmed, CANCEL otherwise. */
    public void showExit(Activity activity, PluginResultHandler handler) {
        mainHandler.post(new ShowExitDialogTask(this, activity, handler));
    }

    /**
     * Returns the loaded string for key, or else the key itself. For example, an unloaded
     * "exit_ok" shows as "exit_ok".
     */
    String text(String key) {
        String s = res == null ? null : res.getString(key);
        return s == null ? key : s;
    }
}
