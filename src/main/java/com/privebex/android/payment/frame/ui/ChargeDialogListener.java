/*
 * Handles the method list dialog built by ChargeMethodsCallback, reaching the activity through
 * that callback's activity field. A selection prepares the payment, logs a price event for fixed
 * price points, counts the method as picked from the charge list, records that source in payParams
 * and then starts the payment plugin. Cancelling ends the transaction with CANCEL.
 */
package com.privebex.android.payment.frame.ui;

import android.text.TextUtils;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stats.Analytics;

final class ChargeDialogListener implements ChargeDialogCallback {
	
	final ChargeMethodsCallback outer;
	
	ChargeDialogListener(ChargeMethodsCallback outer) {
		this.outer = outer;
	}

	@Override
	public final void onMethodSelected(int paymentMethod, float price) {
		outer.activity.preparePayment(paymentMethod, price);
		// The method id goes to analytics as its decimal string; for example 5 becomes "5".
		final String method = "" + paymentMethod;
		String price_point = "";
		// Only exact float matches of 10, 30, 50, 100, 200 and 500 map to a price point; any other
		// amount, such as 25, leaves price_point empty, and then no price event is tracked.
		if (price == 10.0F) {
			price_point = Analytics.PRICE_10;
		} else if (price == 30.0F) {
			price_point = Analytics.PRICE_30;
		} else if (price == 50.0F) {
			price_point = Analytics.PRICE_50;
		} else if (price == 100.0F) {
			price_point = Analytics.PRICE_100;
		} else if (price == 200.0F) {
			price_point = Analytics.PRICE_200;
		} else if (price == 500.0F) {
			price_point = Analytics.PRICE_500;
		}
		if (!TextUtils.isEmpty(price_point))
			Analytics.trackWithMethod(outer.activity.orderInfo.product.id, Analytics.EVENT_SELECT_PRICE, price_point, method);
		outer.activity.countWithMethod(paymentMethod, Analytics.FROM_CHARGE_LIST);
		outer.activity.payParams.put("pay_from", Analytics.FROM_CHARGE_LIST);
		outer.activity.startPaymentPlugin();
	}
	
	private void logPriceEvent(float price, String methodId) {
		String price_point = "";
		if (price == 10.0F) {
			price_point = Analytics.PRICE_10;
		} else if (price == 30.0F) {
			price_point = Analytics.PRICE_30;
		} else if (price == 50.0F) {
			price_point = Analytics.PRICE_50;
		} else if (price == 100.0F) {
			price_point = Analytics.PRICE_100;
		} else if (price == 200.0F) {
			price_point = Analytics.PRICE_200;
		} else if (price == 500.0F) {
			price_point = Analytics.PRICE_500;
		}
		if (!TextUtils.isEmpty(price_point)){
			Analytics.trackWithMethod(outer.activity.orderInfo.product.id, Analytics.EVENT_SELECT_PRICE, price_point, methodId);
		}
	}
	
	
	@Override
	public final void onCancel() {
		PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
		outer.activity.notifyTransaction(result);	
	}	
}
