/*
 * Negative-button handler for the charge confirmation dialog: it reports the user's refusal to the
 * order callback and records a cancel event against the plugin's payment and method ids.
 */
package com.privebex.android.payment.cm.read;

import android.content.DialogInterface;

import com.privebex.lib.internal.ResultCallback;
import com.privebex.lib.stat.PayStatistics;

final class SmsCmCancelListener implements DialogInterface.OnClickListener {

	final SmsCmReadPlugin plugin;
	final ResultCallback callback;

	SmsCmCancelListener(SmsCmReadPlugin plugin, ResultCallback callback) {
		this.plugin = plugin;
		this.callback = callback;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no callback nothing happens, and no cancel statistic is recorded either.
		if (callback != null) {
			callback.onError(null);
			PayStatistics.report(plugin.paymentId, PayStatistics.EVENT_CANCEL, plugin.methodId);
		}
	}

}
