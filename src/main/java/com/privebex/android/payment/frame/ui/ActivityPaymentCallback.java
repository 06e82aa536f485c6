/*
 * Relays a payment outcome into PriveBexActivity. Success stores the server's map in payParams,
 * its "id" value under "order.id" and the whole map under "result.payment", and then calls pay().
 * Failure either shows a toast or ends the transaction with an ERROR result.
 */
package com.privebex.android.payment.frame.ui;

import android.content.Context;
import android.widget.Toast;

import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;

import java.util.Map;

final class ActivityPaymentCallback implements PriveBexActivity.PaymentResultCallback {
	final PriveBexActivity activity;
	
	ActivityPaymentCallback(PriveBexActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPaymentSuccess(Map<String, Object> data) {
		activity.payParams.put("order.id", data.get("id"));
		activity.payParams.put("result.payment", data);
		activity.pay();
	}

	@Override
	public final void onPaymentFailure(String message) {
		// While either dialog is showing, the transaction stays open: only a network-error toast
		// appears, and the message passed in is dropped.
		if ((activity.chargeDialog != null && activity.chargeDialog.isShowing()) || (activity.paymentDialog != null && activity.paymentDialog.isShowing())) {
						
						Context context = SdkManager.getInstance().getContext();

						String text = activity.res.getString("NETWORK_ERROR");

						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		} else {
			final PluginResult result = new PluginResult(PluginResult.Status.ERROR, message);
		    activity.notifyTransaction(result);
		}
	}
}
