/*
 * Starts an EgamePay purchase from a caller's parameter map and reports the outcome to a
 * PluginResultHandler. pay validates the price, fills in an order id and schedules a
 * TelecomPayTask. That task and TelecomSmsResultReceiver read and write this object's
 * package-private fields to build results and stats. onInitialize initializes EgamePay and must
 * have run before a payment.
 */
package com.privebex.android.payment.ct.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stats.PaymentStats;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.RandomUtil;

import java.util.HashMap;

public class TelecomPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "TelecomPublishedPlugin";

	/**
	 * 平台订单Id
	 */
	String payId = "";
	String methodId = "";
	String orderId;

	/**
	 * 自动生成的Order Id
	 */
	String generatedOrderId;

	/**
	 * 短信发送结果未知
	 */
	private static final int SMS_RESULT_UNKOWN = 888;

	/**
	 * 短信发送结果代码
	 */
	int smsResultCode = SMS_RESULT_UNKOWN;

	/**
	 * 支付结果处理器
	 */
	PluginResultHandler resultHandler;

	/**
	 * 短信发送结果接收器
	 */
	private BroadcastReceiver smsReceiver;

	/**
	 * 支付是否已取消
	 */
	boolean cancelled = false;

	/**
	 * 支付是否失败
	 */
	boolean failed = false;

	@Override
	public void pay(HashMap<String, Object> params,
			PluginResultHandler resultHandler) {
		payId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		PaymentStats.record(payId, PaymentStats.CT_NET_PAY_START, methodId);
		this.resultHandler = resultHandler;
		if (AppConfig.DEBUG) {
			Log.i(TAG, "pay");
		}
		Activity context = (Activity) params.get("context");
		String price = params.get("price").toString();
		orderId = (String) params.get("order.id");
		int tooPrice;
		try {
			// The price must be a whole number: "12" or "12.0" give 12, while "12.5" truncates to
			// 12, fails the comparison and returns without starting a payment or calling the
			// handler.
			Float tempPrice = Float.parseFloat(price);
			tooPrice = tempPrice.intValue();
			if (tooPrice != tempPrice)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			LogUtil.info(TAG, "输入金额不为整数");
			return;
		}
		HashMap map = new HashMap();
		map.put("toolsPrice", String.valueOf(tooPrice));// 价格必须为整数
		// A missing or empty order id is replaced by a random 16-character id, kept in
		// generatedOrderId so the success result can report it.
		if (TextUtils.isEmpty(orderId)) {
			generatedOrderId = RandomUtil.randomString(16);
			orderId = generatedOrderId;
		}
		map.put("cpParams", orderId);
		Log.e(TAG, "price=" + tooPrice + ",order=" + orderId);
		// The Handler binds to the calling thread's Looper, so pay must run on a thread that has
		// one; the task starts about three seconds later.
		Handler handler = new Handler();
		handler.postDelayed(new TelecomPayTask(this, context, map), 3000);
	}

	@Override
	protected void onInitialize(Context appContext) {
		Log.e(TAG, "init");
		EgamePay.init(appContext);
	}

	@Override
	public boolean isEnabled() {
		try {
			// Loads the SDK class without initializing it; any Throwable, such as a missing class,
			// means the plugin is unavailable.
			Class.forName("cn.egame.terminal.paysdk.EgamePay", false,
					getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String getPayChannelId() {
		return SdkManager.getInstance().getConfig("ctp_channel");
	}

	/**
	 * 注册短信发送结果回调
	 */
	final void registerSmsReceiver() {
		if (smsReceiver == null) {
			smsReceiver = new TelecomSmsResultReceiver(this);
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.egame.smspayforegame.sent");
		getApplicationContext().registerReceiver(smsReceiver, myIntentFilter);
	}

	/**
	 * 注销短信发送结果回调
	 */
	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			// Unregistering a receiver that is not registered throws, so the exception is ignored
			// and the field is cleared either way.
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception localException) {
			}
			smsReceiver = null;
		}
		// A payment whose smsResultCode is still the initial value and that was neither cancelled
		// nor failed is recorded as SMS-unknown.
		if ((SMS_RESULT_UNKOWN == smsResultCode) && (!cancelled)
				&& (!failed)) {
			PaymentStats.record(payId, PaymentStats.CT_NET_SMS_UNKNOWN,
					methodId);
		}
	}

}
