/*
 * Carrier SMS payment plugin. pay records the start, settles the order id and shows a confirmation
 * dialog; confirming submits the order through PaymentUtil and waits for a broadcast, which
 * SmsCmResultReceiver turns into notifyPaySuccess or notifyPayFailed. The helper classes share
 * state through package-private fields: orderId, paymentId, methodId, resultCode and
 * failureReported. resultCode starts at 888 and stays there until a broadcast arrives, and
 * unregisterSmsReceiver treats an unchanged 888 as a timeout.
 */
package com.privebex.android.payment.cm.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.imread.rdo.PaymentUtil;
import com.privebex.data.json.JsonData;
import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.ResultCallback;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stat.PayStatistics;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;

/**
 * <pre>中国移动短信支付</pre>
 */
public class SmsCmReadPlugin extends AbstractPaymentPlugin {

	private static final String SUCCESS_CODE = "200";
	private static final String ACTION_ORDER_RESULT = PaymentUtil.ACTION_NOTIFY_ORDER_RESULT;
	private static final String TAG = "SmsCmRead";
	private PluginResultHandler resultHandler;
	private ProgressDialog progressDialog;
	private BroadcastReceiver smsReceiver;
	/**
	 * Bound to the thread that constructs the plugin; SmsCmOrderCallback posts the timeout task
	 * here.
	 */
	Handler handler = new Handler();
	String orderId, paymentId, methodId;
	/**
	 * Set after a FAILED event is sent, so that event is reported at most once; nothing here
	 * resets it.
	 */
	boolean failureReported = false;
	/**
	 * 888 means no result broadcast has been received yet; SmsCmResultReceiver overwrites it.
	 */
	int resultCode = 888;

	@Override
	public boolean isEnabled() {
		boolean enabled = false;

		try {
			// Checks that PaymentUtil is present without initializing it; any Throwable, such as
			// ClassNotFoundException, leaves the plugin disabled.
			Class.forName("com.imread.rdo.PaymentUtil", false, getClass().getClassLoader());

			enabled = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return enabled;
	}

	@Override
	protected void onInitialize(Context appContext) {}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {

		paymentId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		PayStatistics.report(paymentId, PayStatistics.EVENT_PAY_START, methodId);

		this.resultHandler = resultHandler;
		Activity context = (Activity) params.get("context");
		// parseInt throws NumberFormatException if thirdPartyId or feeCode is missing or not
		// numeric, after the start event has already been reported.
		int thirdPartyId = Integer.parseInt((String) params.get("thirdPartyId"));
		int feeCode = Integer.parseInt((String) params.get("feeCode"));
		this.orderId = (String) params.get("order.id");
		String desc = (String) params.get("desc");

		// The string form of an int is never empty, so only feeCode <= 0 or a null context stops
		// here, and it returns without sending any result to the handler.
		if (TextUtils.isEmpty(String.valueOf(thirdPartyId)) || feeCode <= 0 || context == null) return;

		// With no incoming id, one is made by OrderIdGenerator.generate(24); an id given by the
		// caller gets a "#" prefix, so "1001" becomes "#1001".
		if (TextUtils.isEmpty(orderId)) {
			orderId = OrderIdGenerator.generate(24);
			LogUtil.info(TAG, "===>create orderId=" + orderId);
		} else {
			orderId = "#" + orderId;
			LogUtil.info(TAG, "===>get orderId=" + orderId);
		}

		if (AppConfig.DEBUG) {
			LogUtil.info(TAG, "===>feeCode = " + feeCode + ",thirdPartyId = " + thirdPartyId + ",orderId=" + orderId);
		}

		showDialog(context, null, desc, new SmsCmOrderCallback(this, context, feeCode, thirdPartyId));
	}

	@Override
	public void onDestroy(Activity context) {
		if (smsReceiver != null) {
			try {
				context.unregisterReceiver(smsReceiver);
			} catch (Exception e) {}
			smsReceiver = null;
		}
		super.onDestroy(context);
	}

	/**
	 * The receiver object is reused, and each call registers it again for the order-result action.
	 */
	final void registerSmsReceiver(Activity context) {
		if (smsReceiver == null) {
			smsReceiver = new SmsCmResultReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ORDER_RESULT);
		context.registerReceiver(smsReceiver, filter);
	}

	private void countforFail() {
		if (!failureReported) {
			PayStatistics.report(paymentId, PayStatistics.EVENT_FAILED, methodId);
		}
		failureReported = true;
	}

	/**
	 * After unregistering, if no broadcast has changed resultCode from 888, it sends sms_statue
	 * 888 with the order id through notifyPaySuccess and records a timeout event.
	 */
	final void unregisterSmsReceiver(Activity context) {
		if (smsReceiver != null) {
			try {
				context.unregisterReceiver(smsReceiver);
			} catch (Exception e) {}
			smsReceiver = null;
		}
		if (888 == resultCode) {
			LogUtil.info(TAG, "支付超时");
			JsonData rs = new JsonData();
			rs.put("sms_statue", resultCode);
			rs.put("cpparam", orderId);

			if (AppConfig.DEBUG) {
				Log.i(TAG, "sms_code=" + resultCode);
			}
			notifyPaySuccess(rs);
			PayStatistics.report(paymentId, PayStatistics.EVENT_TIMEOUT, methodId);
		}
	}

	/**
	 * <pre>显示支付计费对话框</pre>
	 */
	private void showDialog(Activity context, String title, String message, ResultCallback listener) {
		// The dialog is not cancelable, so it closes only through a button, and exactly one of the
		// two listeners runs.
		android.app.AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setPositiveButton("确定", new SmsCmConfirmListener(this, listener))
				.setNegativeButton("取消", new SmsCmCancelListener(this, listener)).setMessage(message).setTitle(title)
				.setCancelable(false);

		// If show throws, for example on a finishing activity, listener.onError ends the payment
		// with CANCEL.
		try {
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(null);
			}
		}
	}

	/**
	 * <pre>通知支付成功</pre>
	 */
	final void notifyPaySuccess(JsonData rs) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, rs);
		// The result goes to the handler stored by pay; if pay has not stored one, the result is
		// dropped.
		if (resultHandler != null) {
			resultHandler.onHandlePluginResult(pluginResult);
		}
	}

	/**
	 * <pre>通知支付失败</pre>
	 */
	final void notifyPayFailed(JsonData rs, PluginResult.Status ps) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		PluginResult pluginResult = new PluginResult(ps, rs);
		if (resultHandler != null) {
			resultHandler.onHandlePluginResult(pluginResult);
		}
	}

	private void startTimer(Activity ctx) {
		handler.postDelayed(new PayTimeoutTask(this, ctx), 30000);
	}

	private void dissmissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
