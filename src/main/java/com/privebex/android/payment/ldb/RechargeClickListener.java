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
		// leads into the coin recharge flow (later issue)
		throw new UnsupportedOperationException("not yet");
	}
}
