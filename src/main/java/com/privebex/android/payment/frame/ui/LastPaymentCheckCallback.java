/*
 * Decides from the server's method list whether the last-used payment method can be offered again.
 * The JSON reply is parsed into activity.chargeMethods. The list is scanned for the first method
 * whose flag overlaps both the SDK's supported_p_list mask and the stored method's flag. A match
 * opens the last-payment dialog; with no match, or with an empty list, the full method list is
 * shown. Parse and request failures end the transaction with ERROR.
 */
package com.privebex.android.payment.frame.ui;

import android.widget.Toast;

import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeMethodsWrapper;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.PrefUtils;

import java.util.ArrayList;

final class LastPaymentCheckCallback implements RequestCallback {
	
	final PriveBexActivity activity;
	final PaymentMethod method;
	final float amount;
	
	LastPaymentCheckCallback(PriveBexActivity activity, PaymentMethod pm, float f) {
		this.activity = activity;
		this.method = pm;
		this.amount = f;
	}
	
	@Override
	public final void onSuccess(Object pms) {
		final String str = (String) pms;
		LogUtil.debug("PriveBexActivity",str);

		com.google.gson.Gson builder = new com.google.gson.Gson();

		try {
			activity.chargeMethods = builder.fromJson(str, ChargeMethodsWrapper.class);
		}catch (Exception error) {
			error.printStackTrace();
			activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, error.getMessage()));
			return;
		}
		ChargeMethod pick = null;
		boolean found = false;
		if (activity.chargeMethods != null && activity.chargeMethods.result != null && activity.chargeMethods.result.size() != 0) {
			ArrayList<ChargeMethod> list = activity.chargeMethods.result;
			activity.balance = activity.chargeMethods.balance;
			// Unlike ChargeMethodsCallback, nothing is removed from the list here and hasBalance
			// is left unchanged; only balance is copied.
			long supported_flag = (Long)SdkManager.getInstance().getValue("supported_p_list");
			for (int i = 0; i < list.size(); i++) {
				ChargeMethod m = list.get(i);
				long flag = m.getFlag();
				if ((flag & supported_flag) != 0 && (method.flag & flag) != 0) {
					found = true;
					pick = m;
					break;
				}
			}
		}
		float p = amount;
		// An amount of exactly -1 is replaced by the price saved under last_payment_price; for
		// example, -1 with 30 stored yields 30.
		if (amount == -1) {
			p = PrefUtils.getFloat("last_payment_price");
		}
		if (found) {
			activity.showLastPaymentDialog(pick, p);
		} else {
			activity.showPaymentList(p);	
		}
	}

	@Override
	public void onFailure(ServerError e) {
		Toast.makeText(activity, activity.res.getString("NETWORK_ERROR"), Toast.LENGTH_SHORT).show();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, e.toString()));
	}
}
