/*
 * Receives the method and price picked in a charge dialog, or its cancellation.
 */
package com.privebex.android.payment.frame.ui;

/**
 * Choice made in a charge dialog: a method id (-1 = show the full list) and the price.
 */
interface ChargeDialogCallback {
	void onMethodSelected(int method, float price);

	void onCancel();
}
