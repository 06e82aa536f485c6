/*
 * Handles the create-order reply for LdbPlugin. On success it dismisses the loading dialog and
 * reports CREATED_ORDER to the handler with order_id, extra_info and server_id. It then tracks the
 * event, stores the returned balance on the plugin and shows the recharge success dialog. On
 * failure it tracks the failure, dismisses the loading dialog and shows the insufficient dialog
 * for one error code only.
 */
package com.privebex.android.payment.ldb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.privebex.data.json.JsonData;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.stats.EventTracker;
import com.privebex.lib.util.LogUtil;

final class PaymentCallback implements RequestCallback {
	final LdbPlugin plugin;
	final Bundle extras;
	final PluginResultHandler handler;
	final Activity activity;

	PaymentCallback(LdbPlugin mPlugin, Bundle paramBundle, PluginResultHandler cb, Activity mActivity) {
		this.plugin = mPlugin;
		this.extras = paramBundle;
		this.handler = cb;
		this.activity = mActivity;
	}
	@Override
	public void onSuccess(Object response) {
		try {
			// Dismissal errors are ignored, so a missing or already closed loading dialog does not
			// stop the result handling.
			plugin.loadingDialog.dismiss();
		} catch (Exception e) {
		}
		JsonData orderInfo = new JsonData();
		// The extras come from the activity's launch intent, captured when createOrder built the
		// request.
		orderInfo.put("extra_info", extras.getString("extra_info"));
		orderInfo.put("server_id", extras.getString("server_id"));
		Payment p = (Payment) response;
		orderInfo.put("order_id", p.id);
		if (AppConfig.DEBUG)
			Log.i("LdbPlugin", orderInfo.toString());

		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER,
				orderInfo));
		EventTracker.trackWithSource(plugin.orderId,
				EventTracker.ORDER_CREATED, plugin.payFrom, "" + plugin.methodId);
		
		try {
			// The server's balance replaces the one the order started with, so the success dialog
			// shows the updated value.
			plugin.balance = p.balance;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		LogUtil.info("LdbPlugin","balance :" + plugin.balance);
		
		// RechargeDialogListener keeps orderInfo so that the later OK result carries the same
		// order data as CREATED_ORDER.
		plugin.rechargeDialog = PaymentDialog.createRechargeSuccessDialog(activity,
				new RechargeDialogListener(this, orderInfo), plugin.price, plugin.balance);
		plugin.rechargeDialog.show();
		if (AppConfig.DEBUG)
			Log.i("LdbPlugin", "onRechargeEvent, type=LdbPlugin");
	}

	@Override
	public void onFailure(ServerError error) {
		EventTracker.trackWithSource(plugin.orderId,
				EventTracker.ORDER_CREATE_FAILED, plugin.payFrom, "" + plugin.methodId);
		try {
			plugin.loadingDialog.dismiss();
		} catch (Exception e) {
		}
		// Only this error code shows a dialog; any other failure ends without a handler call.
		if (error.err_code == 100000110) {
			plugin.errorDialog = PaymentDialog.createInsufficientDialog(activity, error.err_detail);
			plugin.errorDialog.show();
		}
	}
}
