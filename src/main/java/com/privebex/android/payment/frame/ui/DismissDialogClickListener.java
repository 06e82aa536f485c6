/*
 * Button handler that dismisses its dialog and then, if activity.paymentSucceeded is false, ends
 * the transaction with CANCEL; a payment that already succeeded is left as it is.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

import com.privebex.lib.plugin.PluginResult;

final class DismissDialogClickListener implements DialogInterface.OnClickListener{
	
	final PriveBexActivity activity;
	
	DismissDialogClickListener(PriveBexActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!activity.paymentSucceeded) {
			PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
			activity.notifyTransaction(result);
		}
	}
}
