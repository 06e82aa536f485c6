/*
 * Copies the text of a tapped TextView, with one leading space added, into the target text view
 * given at construction, then closes the dialog's popup if one is open. For example, tapping
 * "Bank" sets the target to " Bank".
 */
package com.privebex.android.payment.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextSelectClickListener implements View.OnClickListener {
	
	final ChannelSelectDialog dialog;
	final TextView textView;
	
	TextSelectClickListener(ChannelSelectDialog dialog, TextView view) {
		this.dialog = dialog;
		this.textView = view;
	}
	
	@Override
    public final void onClick(final View v) {
        this.textView.setText(" " + ((TextView)v).getText().toString());
        // The popup is dismissed and setPopupWindow given null only when a popup exists.
        if (dialog.popupWindow != null) {
            dialog.popupWindow.dismiss();
            ChannelSelectDialog.setPopupWindow(dialog, null);
        }
    }
}
