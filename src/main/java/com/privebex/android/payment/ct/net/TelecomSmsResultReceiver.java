/*
 * Records whether the EgamePay SMS was sent, using the result code attached to the broadcast:
 * Activity.RESULT_OK counts as sent, any other code as failed. Storing the code also keeps
 * TelecomPlugin.unregisterSmsReceiver from recording an unknown result.
 */
package com.privebex.android.payment.ct.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.stats.PaymentStats;

final class TelecomSmsResultReceiver extends BroadcastReceiver {
	final TelecomPlugin plugin;

	TelecomSmsResultReceiver(TelecomPlugin plugin) {
		this.plugin = plugin;
	}

	public final void onReceive(Context context, Intent intent) {
		plugin.smsResultCode = getResultCode();

		if (Activity.RESULT_OK == plugin.smsResultCode) {
			PaymentStats.record(plugin.payId, PaymentStats.CT_NET_SMS_SENT,
					plugin.methodId);
		} else {
			PaymentStats.record(plugin.payId, PaymentStats.CT_NET_SMS_FAILED,
					plugin.methodId);
		}
	}
}
