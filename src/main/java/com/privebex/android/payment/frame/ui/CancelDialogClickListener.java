/*
 * Button handler that closes the dialog it belongs to and, unless activity.paymentSucceeded is
 * already set, ends the transaction with a CANCEL result.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final PriveBexActivity activity;
	CancelDialogClickListener(PriveBexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// This check keeps a payment that already succeeded from also being reported as cancelled.
		if (!activity.paymentSucceeded) {
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
			activity.notifyTransaction(result);
		}
	}
}
