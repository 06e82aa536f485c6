/*
 * Binds one fixed method and price to a dialog button and hands both to the callback when the
 * button is pressed.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;

/**
 * A button of the last-payment dialog: pays with the last method, or (method -1) opens the list.
 */
final class LastPaymentClickListener implements DialogInterface.OnClickListener {
	final ChargeDialogCallback callback;
	final int method;
	final float price;

	LastPaymentClickListener(ChargeDialogCallback callback, int method, float price) {
		this.callback = callback;
		this.method = method;
		this.price = price;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, so the callback is free to show the next dialog.
		dialog.dismiss();
		callback.onMethodSelected(method, price);
	}
}
