/*
 * Turns BACK on the method list into a cancelled transaction; all other keys pass through to the
 * dialog.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.privebex.lib.plugin.PluginResult;

/**
 * BACK on the method list closes it and ends the transaction with CANCEL.
 */
final class ChargeDialogKeyListener implements DialogInterface.OnKeyListener {
	final ChargeMethodsCallback outer;

	ChargeDialogKeyListener(ChargeMethodsCallback outer) {
		this.outer = outer;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Only key-up acts, so one press cancels once; key-down is still consumed so the dialog's
		// own BACK handling never runs.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			outer.activity.notifyTransaction(new PluginResult(PluginResult.Status.CANCEL));
		}
		return true;
	}
}
