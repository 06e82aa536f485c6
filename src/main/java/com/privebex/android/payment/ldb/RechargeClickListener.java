/*
 * Click handler that dismisses the shared static PaymentDialog.dialog when one exists and then
 * always calls PaymentDialog.release(null); the null check lets a click that comes after the
 * dialog is gone still reach release.
 */
package com.privebex.android.payment.ldb;

import android.view.View;

/**
 * The "立即充值" (recharge now) button of the insufficient-balance dialog.
 */
final class RechargeClickListener implements View.OnClickListener {
	final PaymentDialog owner;

	RechargeClickListener(PaymentDialog parent) {
		this.owner = parent;
	}

	@Override
	public final void onClick(View v) {
		// Back to the charge page's method list, where the coins are recharged through another
		// channel.
		if (PaymentDialog.dialog != null) {
			PaymentDialog.dialog.dismiss();
		}
		PaymentDialog.release(null);
	}
}
