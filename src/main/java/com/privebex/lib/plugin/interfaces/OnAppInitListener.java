/*
 * Marks a plugin that is told, with an activity, once SDK initialization finishes.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that wants a call on the main thread once the SDK is initialized.
 */
public interface OnAppInitListener {
    void onAppInit(Activity activity);
}
