package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Every click forwards the text view given at construction to showHintPopup.
 */
final class HintClickListener implements View.OnClickListener {
	
	final ChannelSelectDialog dialog;
	final TextView textView;
	
	HintClickListener(ChannelSelectDialog dialog, TextView view) {
		this.dialog = dialog;
		this.textView = view;
	}

	@Override
	public final void onClick(View v) {
		ChannelSelectDialog.showHintPopup(dialog, textView);
	}
}
