/*
 * Handles the server's reply to creating a charge order and hands the outcome to a
 * PaymentResultCallback. A Payment with an id counts as success. For online charges or
 * pay-after-created flows, a CREATED_ORDER result is reported first, and then the payment's map
 * goes to onPaymentSuccess. A missing payment or id becomes a network-error failure. Server error
 * code 2 ends the transaction with OK and the alreadyPaid value instead of a failure.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.android.PriveBex;
import com.privebex.android.payment.ldb.Payment;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.Map;

final class ChargeOrderCallback implements RequestCallback {
	final PriveBexActivity activity;
	final PriveBexActivity.PaymentResultCallback callback;
			
	ChargeOrderCallback(PriveBexActivity activity, PriveBexActivity.PaymentResultCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public final void onSuccess(Object obj) {
						// hideProgress is called before the result is examined.
						PriveBexActivity.hideProgress(activity);

						Payment info = (Payment) obj;

						if (info != null && info.id != null) {
							// For an online charge, or a payment after the order is created, a
							// CREATED_ORDER result is sent first. It carries the extra info, server
							// id and order id.
							if (activity.orderInfo.product.type == PriveBex.Product.TYPE_ONLINE_CHARGE
									|| activity.payType == PriveBex.PAY_AFTER_CREATED) {
								com.google.gson.JsonObject order = new com.google.gson.JsonObject();
								order.addProperty("extral_info", activity.extraInfo);
								order.addProperty("server_id", activity.serverId);
								order.addProperty("order_id", info.id);

								final PluginResult result = new PluginResult(
										PluginResult.Status.CREATED_ORDER, order);
								activity.notifyTransaction(result);
							}
							// The CREATED_ORDER notice is sent before onPaymentSuccess, so its
							// listeners get the order id before the payment goes on.
							Map<String, Object> result = info.toMap();
							callback.onPaymentSuccess(result);
						} else {
							PriveBexActivity.hideProgress(activity);
							String text = activity.res.getString("NETWORK_ERROR");

							callback.onPaymentFailure(text);
						}
	}

	@Override
	public final void onFailure(ServerError e) {
						PriveBexActivity.hideProgress(activity);

						// Error code 2 is handled as a completed payment, not a failure, so the
						// payment callback is not called at all.
						if (e.err_code == 2) {
							final PluginResult result1 = new PluginResult(
									PluginResult.Status.OK, AbstractPaymentPlugin.alreadyPaid);
							activity.notifyTransaction(result1);

							return;
						}

						callback.onPaymentFailure(e.toString());
					}
}
