/*
 * Holds the ChannelSelectDialog it was made for and passes every click, whichever view sent it, to
 * its confirm().
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

/**
 * The pay button of the method list: checks the price and the method, then pays.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final ChannelSelectDialog dialog;

	ConfirmClickListener(ChannelSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.confirm();
	}
}
