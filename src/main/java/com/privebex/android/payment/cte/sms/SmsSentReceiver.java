/*
 * Stores the result code of the SENT_SMS_ACTION broadcast in the SmsCtePlugin's smsResultCode
 * field, where the plugin can read it. When AppConfig.DEBUG is set, the code is also logged.
 */
package com.privebex.android.payment.cte.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.LogUtil;

/**
 * Records the send result of the billing SMS ("SENT_SMS_ACTION"; -1 = sent).
 */
final class SmsSentReceiver extends BroadcastReceiver {
	final SmsCtePlugin plugin;

	SmsSentReceiver(SmsCtePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getResultCode is read inside onReceive, the only time it holds this broadcast's result.
		plugin.smsResultCode = getResultCode();
		if (AppConfig.DEBUG)
			LogUtil.debug("SmsCtePlugin", "sms sent result=" + plugin.smsResultCode);
	}
}
