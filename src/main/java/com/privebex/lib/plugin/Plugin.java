/*
 * Gives every plugin a shared application context and a toast helper. initialize stores the
 * context and then calls the subclass hook. makeToast posts work to a single handler bound to the
 * main looper, so a toast can be raised from a worker thread.
 */
package com.privebex.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Base of every privebex plugin. The PluginManager creates it, then hands it the application
 * context through onInitialize.
 */
public abstract class Plugin {

    /**
     * Set only by initialize, and null when the plugin was initialized without a context;
     * makeToast then shows nothing.
     */
    private Context applicationContext;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Called by the PluginManager once, when the plugin is registered. */
    final void initialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        // onInitialize receives the stored application context, not the argument; a null argument
        // keeps any earlier context, which may itself be null.
        onInitialize(applicationContext);
    }

    protected abstract void onInitialize(Context context);

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Shows a short toast; safe to call from any thread. */
    public void makeToast(final String text) {
        // The task captures the context at post time and runs later on the main thread, so the
        // call returns before the toast appears.
        sMainHandler.post(new ToastTask(applicationContext, text));
    }

    static final class ToastTask implements Runnable {
        final Context context;
        final String text;

        ToastTask(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        @Override
        public void run() {
            if (context != null) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
