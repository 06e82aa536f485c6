/*
 * Forwards the two CardPayDialog.PayCallback events to Charge19PayPlugin: the pay tap, with the
 * raw entered texts, goes to submit, and the dialog's close goes to closed.
 */
package com.privebex.android.payment.charge19pay;

/**
 * The card dialog's pay and close, handed to the plugin.
 */
final class CardPayListener implements CardPayDialog.PayCallback {
	final Charge19PayPlugin plugin;

	CardPayListener(Charge19PayPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onPay(String cardNumber, String password) {
		plugin.submit(cardNumber, password);
	}

	@Override
	public void onClose() {
		plugin.closed();
	}
}
