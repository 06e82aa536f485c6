/*
 * Click handler that dismisses the owner's dialog and then calls PaymentDialog.release with null.
 */
package com.privebex.android.payment.ldb;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final PaymentDialog owner;
	
	DismissClickListener(PaymentDialog parent) {
		this.owner = parent;
	}
	
	@Override
	public final void onClick(View v) {
		owner.dialog.dismiss();
		PaymentDialog.release(null);
	}
}
