/*
 * Relays the dismissal of a PaymentDialog to its callback's onDismissed, and does nothing when no
 * callback is set.
 */
package com.privebex.android.payment.ldb;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final PaymentDialog owner;
	
	DialogDismissListener(PaymentDialog parent) {
		this.owner = parent;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (owner.callback != null) {
			owner.callback.onDismissed();
		}
	}
}
