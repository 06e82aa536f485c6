/*
 * Holds the ChannelSelectDialog it was made for and passes every click, whichever view sent it, to
 * its close().
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;

/**
 * The back button of the method list: closes it and cancels.
 */
final class CloseClickListener implements View.OnClickListener {
	final ChannelSelectDialog dialog;

	CloseClickListener(ChannelSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.close();
	}
}
