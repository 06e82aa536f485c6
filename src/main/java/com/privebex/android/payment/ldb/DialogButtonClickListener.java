/*
 * Click handler for a PaymentDialog button that forwards the click to the owner's callback as
 * onReturnToGame.
 */
package com.privebex.android.payment.ldb;

import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	DialogButtonClickListener(PaymentDialog parent) {
		this.owner = parent;
	}
	
	@Override
	public final void onClick(View v) {
		this.owner.callback.onReturnToGame();
	}
}
