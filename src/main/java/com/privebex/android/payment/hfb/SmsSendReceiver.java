/*
 * Broadcast receiver that copies the result code of the SMS send broadcast into plugin.smsStatus,
 * replacing any earlier value, so the plugin can read the outcome later; with DEBUG on it also
 * logs that code.
 */
package com.privebex.android.payment.hfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.util.LogUtil;

/**
 * Records the send result of the billing SMS ("SMS_SEND_ACTION"; -1 = sent).
 */
final class SmsSendReceiver extends BroadcastReceiver {
	final HfswSmsPlugin plugin;

	SmsSendReceiver(HfswSmsPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		plugin.smsStatus = getResultCode();
		if (AppConfig.DEBUG)
			LogUtil.debug("HfbSmsPlugin", "sms send result=" + plugin.smsStatus);
	}
}
