/*
 * Builds and shows the exit AlertDialog, taking every text from StandardPlugin.text, which falls
 * back to the key name. One ExitDialogListener serves both buttons and the cancel, so the handler
 * gets exactly one OK or one CANCEL. Building a dialog needs the main thread, which
 * StandardPlugin.showExit provides by posting this task.
 */
package com.privebex.android;

import android.app.Activity;
import android.app.AlertDialog;

import com.privebex.lib.plugin.PluginResultHandler;

/** Shows the exit confirmation on the main thread. */
class ShowExitDialogTask implements Runnable {
    ShowExitDialogTask(StandardPlugin plugin, Activity activity, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        ExitDialogListener listener = new ExitDialogListener(handler);
        new AlertDialog.Builder(activity)
                .setTitle(plugin.text("exit_title"))
                .setMessage(plugin.text("exit_message"))
                .setPositiveButton(plugin.text("exit_ok"), listener)
                .setNegativeButton(plugin.text("exit_cancel"), listener)
                .setOnCancelListener(listener)
                .show();
    }

    final StandardPlugin plugin;
    final Activity activity;
    final PluginResultHandler handler;
}
