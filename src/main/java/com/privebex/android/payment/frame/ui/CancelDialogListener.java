/*
 * Handles cancellation of a dialog by ending the transaction with CANCEL, unless
 * activity.paymentSucceeded is set; it does not call dismiss, since a cancelled dialog is already
 * closing.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class CancelDialogListener implements DialogInterface.OnCancelListener {	
	final PriveBexActivity activity;	
	CancelDialogListener(PriveBexActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (!activity.paymentSucceeded) {
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
			activity.notifyTransaction(result);
		}
	}
}
