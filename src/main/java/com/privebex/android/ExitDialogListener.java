/*
 * Turns the exit dialog's two buttons and its cancel into one PluginResult. The positive button
 * sends OK. The negative button cancels the dialog, so that onCancel alone sends CANCEL.
 */
package com.privebex.android;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** The exit confirmation's answer: the positive button is OK, the rest CANCEL. */
class ExitDialogListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    ExitDialogListener(PluginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        } else {
            // Cancelling fires onCancel, which sends the single CANCEL; sending it here as well
            // would report twice.
            dialog.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
    }

    final PluginResultHandler handler;
}
