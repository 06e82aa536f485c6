/*
 * Turns the PaymentUtil order-result broadcast into a plugin result. It stores the broadcast's
 * result code in the plugin, builds a payload from that code and the order id, and reads an
 * "action" int and a "params" map from the extras. Action 1 is a finished charge attempt, judged
 * by the "code" entry and the result code; action 2 is a cancel; any other action is ignored.
 */
package com.privebex.android.payment.cm.read;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privebex.data.json.JsonData;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stat.PayStatistics;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

final class SmsCmResultReceiver extends BroadcastReceiver {

	final SmsCmReadPlugin plugin;

	SmsCmResultReceiver(SmsCmReadPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		JsonData b;
		// getResultCode reads the ordered-broadcast result code; once stored it also stops
		// unregisterSmsReceiver's timeout report, unless the code is itself 888.
		plugin.resultCode = getResultCode();
		b = new JsonData();
		b.put("sms_statue", plugin.resultCode);
		b.put("cpparam", plugin.orderId);
		Bundle bundle = intent.getExtras();
		// Requires extras that hold a "params" map; a broadcast without them throws
		// NullPointerException here.
		int action = bundle.getInt("action");
		@SuppressWarnings("unchecked")
		HashMap<String, String> codeMap = (HashMap<String, String>) bundle.getSerializable("params");
		String smscode2 = codeMap.get("code");

		LogUtil.info("SmsCmRead", "BroadcastReceiver getResultCode smscode1 = " + plugin.resultCode);
		LogUtil.info("SmsCmRead", "BroadcastReceiver mParams get smscode2 = " + smscode2);
		LogUtil.info("SmsCmRead", "BroadcastReceiver mParams get code_desc = " + codeMap.get("code_desc"));

		switch (action) {
		case 1:
			// Fails only when both checks fail: code "500" with result 0 fails, but code "200"
			// alone, or Activity.RESULT_OK (-1) alone, counts as success.
			if (!"200".equals(smscode2) && plugin.resultCode != Activity.RESULT_OK) {
				plugin.notifyPayFailed(b, PluginResult.Status.ERROR);
				// Uses the same failureReported flag as the plugin, so FAILED is still reported at
				// most once.
				if (!plugin.failureReported) PayStatistics.report(plugin.paymentId, PayStatistics.EVENT_FAILED, plugin.methodId);
				plugin.failureReported = true;
			} else {
				PayStatistics.report(plugin.paymentId, PayStatistics.EVENT_SUCCESS, plugin.methodId);
				plugin.notifyPaySuccess(b);

			}
			break;

		case 2:
			plugin.notifyPayFailed(b, PluginResult.Status.CANCEL);
			break;

		default:
			break;
		}

	}

}
