/*
 * Receives the user's answer from the confirmation dialog. On confirm it registers the result
 * receiver before submitting the order, so the result broadcast can be caught, then posts a
 * PayTimeoutTask on the plugin's handler after 30000 ms (30 seconds). A refusal, or a dialog that
 * fails to show, ends the payment with CANCEL.
 */
package com.privebex.android.payment.cm.read;

import android.app.Activity;

import com.imread.rdo.PaymentUtil;
import com.privebex.lib.internal.ResultCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;

/**
 * <pre>创建订单，开始计费</pre>
 */
final class SmsCmOrderCallback implements ResultCallback {

	final SmsCmReadPlugin plugin;
	final Activity activity;
	/**
	 * Both values are parsed in pay and handed to submitOrder unchanged.
	 */
	final int feeCode, thirdPartyId;

	SmsCmOrderCallback(SmsCmReadPlugin plugin, Activity act, int feeCode, int tpid) {
		this.plugin = plugin;
		activity = act;
		this.feeCode = feeCode;
		thirdPartyId = tpid;
	}

	@Override
	public final void onSuccess(Object val) {
		plugin.registerSmsReceiver(activity);
		PaymentUtil.getInstance(activity).submitOrder(plugin.orderId, feeCode, thirdPartyId);
		plugin.handler.postDelayed(new PayTimeoutTask(plugin, activity), 30000);
	}

	@Override
	public final void onError(ServerError error) {
		plugin.notifyPayFailed(null, PluginResult.Status.CANCEL);
	}

}
