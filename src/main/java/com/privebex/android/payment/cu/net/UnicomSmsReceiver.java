/*
 * Stores the result code attached to the SMS broadcast in UnicomOnlinePlugin.smsResultCode and
 * records a stats event: Activity.RESULT_OK counts as sent, any other code as failed. Once stored,
 * the code no longer equals the initial value, so unregistering records no unknown SMS result.
 */
package com.privebex.android.payment.cu.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.stats.PaymentStats;

final class UnicomSmsReceiver extends BroadcastReceiver {
	final UnicomOnlinePlugin plugin;

	UnicomSmsReceiver(UnicomOnlinePlugin plugin) {
		this.plugin = plugin;
	}

	public final void onReceive(Context context, Intent intent) {
		plugin.smsResultCode = getResultCode();

		if (AppConfig.DEBUG)
			Log.i("UnicomPlugin",
					"get the broadcast, code=" + plugin.smsResultCode);
		if (Activity.RESULT_OK == plugin.smsResultCode) {
			PaymentStats.record(plugin.payId, PaymentStats.CU_NET_SMS_SENT,
					plugin.methodId);
		} else {
			PaymentStats.record(plugin.payId, PaymentStats.CU_NET_SMS_FAILED,
					plugin.methodId);
		}
	}
}
