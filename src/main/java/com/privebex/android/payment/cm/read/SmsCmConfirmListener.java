/*
 * Positive-button handler for the charge confirmation dialog: it starts the order through the
 * callback's onSuccess, then records a confirm event using the plugin's payment and method ids.
 */
package com.privebex.android.payment.cm.read;

import android.content.DialogInterface;

import com.privebex.lib.internal.ResultCallback;
import com.privebex.lib.stat.PayStatistics;

final class SmsCmConfirmListener implements DialogInterface.OnClickListener {

	final SmsCmReadPlugin plugin;
	final ResultCallback callback;

	SmsCmConfirmListener(SmsCmReadPlugin plugin, ResultCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// There is no null check here; pay always passes a new SmsCmOrderCallback to showDialog.
		callback.onSuccess(null);
		PayStatistics.report(plugin.paymentId, PayStatistics.EVENT_CONFIRM, plugin.methodId);
	}

}
