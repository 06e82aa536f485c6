package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

/**
 * This does the same as HintClickListener: each click calls showHintPopup with the stored text view.
 */
final class HintRefreshClickListener implements View.OnClickListener {

	final ChannelSelectDialog dialog;
	final TextView textView;
	
	HintRefreshClickListener(ChannelSelectDialog dialog, TextView view) {
		this.dialog = dialog;
		this.textView = view;
	}
    
	@Override
	public final void onClick(View v) {
		ChannelSelectDialog.showHintPopup(dialog, textView);
    }
}
