/*
 * Turns every way of closing the redeem dialog without a code into a single CANCEL result.
 */
package com.privebex.android.payment.frame;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/** The redeem view closed without a code: CANCEL. */
final class RedeemCancelListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    final PluginResultHandler handler;

    RedeemCancelListener(PluginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button cancels the dialog instead of reporting directly. onCancel, which
        // the back key also reaches, then sends the one CANCEL.
        dialog.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
    }
}
