/*
 * Turns the recharge success dialog's events into final plugin results. Dismissal reports CANCEL,
 * and returning to the game reports OK with the saved order info before the dialog is closed.
 */
package com.privebex.android.payment.ldb;

import com.privebex.data.json.JsonData;
import com.privebex.lib.plugin.PluginResult;

final class RechargeDialogListener implements PaymentDialog.PaymentCallback {
	final PaymentCallback callback;
	final JsonData result;
	
	RechargeDialogListener(PaymentCallback parent, JsonData result) {
		this.callback = parent;
		this.result = result;
	}
	
	@Override
	public final void onDismissed() {
		this.callback.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
	}

	@Override
	public final void onReturnToGame() {
		this.callback.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, this.result));
		callback.plugin.rechargeDialog.dismiss();
	}
}
