/*
 * Receives the HFSWPay outcome for one pay call and records a success or failure event. It then
 * reports either OK, carrying the SMS status and the merPriv token, or ERROR to the caller's
 * handler. Whatever the outcome, it ends by unregistering the plugin's SMS receiver.
 */
package com.privebex.android.payment.hfb;

import com.privebex.data.json.JsonData;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.stats.EventTracker;
import com.umpay.huafubao.HFSWPayListener;

final class HfswPayCallback implements HFSWPayListener {
	final HfswSmsPlugin plugin;
	final String merPriv;
	final PluginResultHandler handler;

	HfswPayCallback(HfswSmsPlugin mPlugin, String merPrivStr,
			PluginResultHandler cb) {
		this.plugin = mPlugin;
		this.merPriv = merPrivStr;
		this.handler = cb;
	}

	/**
	 * Reads orderId, methodId and smsStatus from the plugin, so those fields must still hold this
	 * order's values when HFSWPay delivers the result.
	 */
	public void onResult(boolean paySuccess) {
		if (paySuccess) {
			EventTracker.track(plugin.orderId,
					EventTracker.PAY_SUCCESS, plugin.methodId);
			JsonData callback = new JsonData();
			callback.put("sms_statue", plugin.smsStatus);
			callback.put("cpparam", this.merPriv);
			if (this.handler != null) {
				PluginResult result = new PluginResult(PluginResult.Status.OK,
						callback);
				this.handler.onHandlePluginResult(result);
			}
		} else {
			EventTracker.track(plugin.orderId,
					EventTracker.PAY_FAILURE, plugin.methodId);
			// Setting this flag stops unregisterSmsReceiver from also tracking SMS_NOT_REPORTED
			// for an order that was already counted as failed.
			plugin.smsFailed = true;
			if (this.handler != null) {
				PluginResult result = new PluginResult(PluginResult.Status.ERROR);
				this.handler.onHandlePluginResult(result);
			}
		}
		plugin.unregisterSmsReceiver();
	}
}
