/*
 * Handles choices made in the charge dialog for the last-used payment method. A method value of -1
 * switches to the full method list at the same price. Any other value prepares and starts a
 * payment with activity.lastPaymentMethod, setting pay_from and the counted source to
 * FROM_LAST_PAYMENT before the plugin starts.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stats.Analytics;

final class ChargeDialogDefaultListener implements ChargeDialogCallback {
	
	final PriveBexActivity activity;
	
	ChargeDialogDefaultListener(PriveBexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMethodSelected(int pm, float price) {
		if (pm == -1) {
			activity.showPaymentList(price);
		} else {
			activity.preparePayment(activity.lastPaymentMethod, price);
			activity.payParams.put("pay_from", Analytics.FROM_LAST_PAYMENT);
			activity.countWithMethod(activity.lastPaymentMethod, Analytics.FROM_LAST_PAYMENT);
			activity.startPaymentPlugin();
		}
	}

	@Override
	public void onCancel() {
		PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
		activity.notifyTransaction(result);
	}
}
