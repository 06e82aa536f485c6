/*
 * Receives the server's list of charge methods as a JSON string and turns it into the
 * method-selection dialog. The reply is parsed into activity.chargeMethods and the balance details
 * are copied onto the activity. The list is then cut down to methods whose flag bits overlap the
 * SDK's supported_p_list mask. The filtered list replaces the parsed one and feeds
 * ChannelSelectDialog, whose choices come back through ChargeDialogListener. A parse error, an
 * empty list or a request failure ends the transaction with ERROR.
 */
package com.privebex.android.payment.frame.ui;

import android.content.Context;
import android.widget.Toast;

import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeMethodsWrapper;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stats.Analytics;
import com.privebex.lib.util.LogUtil;

import java.util.ArrayList;

final class ChargeMethodsCallback implements RequestCallback {
	final PriveBexActivity activity;
	final float amount;
	
	ChargeMethodsCallback(PriveBexActivity activity, float f) {
		this.activity = activity;
		this.amount = f;
	}
	
	@Override
	public final void onSuccess(Object obj) {	
						// The reply body must arrive as a String; any other type throws
						// ClassCastException here.
						final String str = (String) obj;

						LogUtil.debug("PriveBexActivity", str);

						com.google.gson.Gson builder = new com.google.gson.Gson();

						try {
							activity.chargeMethods = builder.fromJson(str, ChargeMethodsWrapper.class);
						} catch (Exception error) {
							error.printStackTrace();
							activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, error.getMessage()));
							return;
						}

						// A missing or empty list ends the transaction with ERROR and the
						// server's reply.
						if (activity.chargeMethods == null || activity.chargeMethods.result == null
								|| activity.chargeMethods.result.size() == 0) {
							activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, str));
							return;
						}

						ArrayList<ChargeMethod> list = activity.chargeMethods.result;
						activity.balance = activity.chargeMethods.balance;
						LogUtil.debug("PriveBexActivity",
								"balance:" + activity.balance);
						// Only a balance equal to the string "-1" clears hasBalance; any other
						// value, including null, sets it.
						if ("-1".equals(activity.balance)) {
							activity.hasBalance = false;
						} else {
							activity.hasBalance = true;
						}

						ArrayList<ChargeMethod> filters = new ArrayList<ChargeMethod>();
						// The cast unboxes the stored value, so a missing entry throws
						// NullPointerException and a non-Long value throws ClassCastException.
						long supported_flag = (Long) SdkManager
								.getInstance()
								.getValue("supported_p_list");

						for (int i = 0; i < list.size(); i++) {
							ChargeMethod pm = list.get(i);
							// Method 132 sets directChargeSupported whenever its flag is
							// supported, even if it is then skipped for lack of balance. With flag
							// 0b0110 and mask 0b0100 the AND is 0b0100, which is nonzero, so it
							// counts.
							if (pm.identifier == 132){
								if ((pm.getFlag() & supported_flag) != 0) {
									activity.directChargeSupported = true;
								} 
							}
								
							// 无余额时不显示渠道132
							if (!activity.hasBalance && pm.identifier == 132) {
								continue;
							}

							if ((pm.getFlag() & supported_flag) == 0) {
								continue;
							}
												
							filters.add(pm);
						}

						activity.chargeMethods.result = filters;

						final ChargeDialogListener listener = new ChargeDialogListener(this);

						activity.chargeDialog = ChannelSelectDialog.create(activity,
								activity.dialogTitle, amount,
								activity.unit, activity.chargeMethods.result,
								activity.directChargeSupported && activity.hasBalance,
								activity.balance, listener);
						activity.chargeDialog.setOnKeyListener(new ChargeDialogKeyListener(this));
						activity.chargeDialog.show();
						Analytics.track(activity.orderInfo.product.id, Analytics.EVENT_SHOW_CHARGE_LIST, "");
	}

	@Override
	public final void onFailure(ServerError obj) {
						Context context = activity;

						String text = activity.res.getString("NETWORK_ERROR");

						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

						activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, obj.toString()));
	}	
}
