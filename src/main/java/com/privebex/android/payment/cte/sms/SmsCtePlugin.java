/*
 * Launches CTEStoreSDKActivity for an SMS purchase and reads the outcome once that activity
 * returns. pay records a start event, registers a receiver for SENT_SMS_ACTION broadcasts and
 * starts the activity for a result. isTransactionSuccess then classifies the returned intent,
 * records stats and unregisters the receiver. The handler passed to pay is used only to report a
 * missing cteCode.
 */
package com.privebex.android.payment.cte.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.estore.ui.CTEStoreSDKActivity;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stats.PaymentStats;

import java.util.HashMap;
import java.util.UUID;

public class SmsCtePlugin extends AbstractPaymentPlugin {
	/**
	 * 平台订单Id
	 */
	String payId = "";

	private boolean cancelled = false;
	private boolean failed = false;
	String methodId = "";

	/**
	 * 短信发送结果未知
	 */
	private static final int SMS_RESULT_UNKOWN = 888;

	/**
	 * 短信发送结果代码
	 */
	int smsResultCode = SMS_RESULT_UNKOWN;

	private BroadcastReceiver smsReceiver;

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		payId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		PaymentStats.record(payId, PaymentStats.CTE_SMS_PAY_START,
				methodId);
		Activity context = (Activity) params.get("context");
		String appcode = (String) params.get("cteCode");
		String productName = (String) params.get("name");
		String price = String.valueOf(params.get("price"));
		// Without cteCode no purchase is attempted and the handler, if any, receives an ERROR
		// carrying notSupported.
		if (TextUtils.isEmpty(appcode)) {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, notSupported));
			}
		} else {
			// Resetting these before each purchase keeps an earlier cancel or failure from
			// suppressing this purchase's unknown-SMS record.
			cancelled = false;
			failed = false;
			smsResultCode = SMS_RESULT_UNKOWN;
			registerSmsReceiver();
			Intent intent = new Intent();
			intent.setClass(context, CTEStoreSDKActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("appcode", appcode);
			bundle.putString("channelId", "2234");
			bundle.putBoolean("ScreenHorizontal", false);
			bundle.putString("chargeName", productName);

			bundle.putInt("priceType", 0);
			bundle.putString("price", price);
			// requestId is a random UUID with its hyphens removed, giving 32 hex characters.
			String requestId = UUID.randomUUID().toString().replaceAll("-", "");
			bundle.putString("requestId", requestId);

			intent.putExtras(bundle);
			context.startActivityForResult(intent, 0);
		}
	}

	@Override
	public boolean isEnabled() {
		try {
			Class.forName("com.estore.ui.CTEStoreSDKActivity", false,
					getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode,
			Intent intent) {
		boolean success = true;
		// The outcome comes from the intent's resultCode extra, not the resultCode argument: 0 is
		// success, -1 is cancel, anything else is failure. The intent must carry extras, and
		// sms_code is written into it first so later readers of the intent see the SMS status.
		intent.putExtra("sms_code", smsResultCode);
		int resultCteCode = intent.getExtras().getInt("resultCode");
		if (resultCteCode == 0) {
			PaymentStats.record(payId, PaymentStats.CTE_SMS_PAY_SUCCESS,
					methodId);
		} else if (-1 == resultCteCode) {
			cancelled = true;
			PaymentStats.record(payId, PaymentStats.CTE_SMS_PAY_CANCEL,
					methodId);
			success = false;
		} else {
			failed = true;
			PaymentStats.record(payId, PaymentStats.CTE_SMS_PAY_FAILED,
					methodId);
			success = false;
		}
		unregisterSmsReceiver();
		return success;
	}

	/**
	 * 注册短信发送结果回调
	 */
	private void registerSmsReceiver() {
		if (smsReceiver == null) {
			smsReceiver = new SmsSentReceiver(this);
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SENT_SMS_ACTION");
		getApplicationContext().registerReceiver(smsReceiver, myIntentFilter);
	}

	/**
	 * 注销短信发送结果回调
	 */
	private void unregisterSmsReceiver() {
		// Unregister errors are ignored; afterwards a purchase with no SMS result that was neither
		// cancelled nor failed is recorded as SMS-unknown.
		if (smsReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception localException) {
			}
			smsReceiver = null;
		}
		if ((SMS_RESULT_UNKOWN == smsResultCode) && (!cancelled)
				&& (!failed)) {
			PaymentStats.record(payId, PaymentStats.CTE_SMS_SMS_UNKNOWN,
					methodId);
		}
	}
}
