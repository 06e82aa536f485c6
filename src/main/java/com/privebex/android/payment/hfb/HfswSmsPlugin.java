/*
 * Provides a carrier-billing payment channel built on the HFSWPay library. isEnabled gates it by
 * config, SIM provider and library presence, and pay turns the order map into an HFSWPay request.
 * Before sending the request, pay registers a receiver for the SMS send broadcast. HfswPayCallback
 * later delivers the result and calls unregisterSmsReceiver, which tracks an unreported SMS if no
 * status or failure was recorded. orderId, methodId, smsStatus and smsFailed are package-visible
 * state shared with that callback and the receiver.
 */
package com.privebex.android.payment.hfb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.privebex.lib.config.AppConfig;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.stats.EventTracker;
import com.privebex.lib.util.DeviceUtil;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.RandomUtil;
import com.umpay.huafubao.HFSWPay;

import java.util.HashMap;
import java.util.Map;

public class HfswSmsPlugin extends AbstractPaymentPlugin {

	private static final String TAG = "HfbSmsPlugin";
	private static final int LIMIT = 100;
	private BroadcastReceiver smsReceiver;
	String orderId = "";
	String methodId = "";
	/**
	 * Starts at 888, and unregisterSmsReceiver treats that value as meaning no SMS status has been
	 * reported.
	 */
	int smsStatus = 888;
	boolean smsFailed = false;

	@Override
	protected void onInitialize(Context appContext) {
		LogUtil.info(TAG, "onInitialize");
	}

	@Override
	public boolean isEnabled() {
		boolean result = false;

		// only carrier builds or a matching SIM provider may use this
		// channel, and only when the HFSW library is present
		if (!"true".equals(SdkManager.getInstance().getConfig("is_carrier_version"))
				&& DeviceUtil.SIM_CHINA_MOBILE != DeviceUtil.getSimProvider(SdkManager.getInstance().getContext())) {
			LogUtil.info(TAG, "hfsw by user sim filter");
		} else {
			try {
				// Loads the class without initializing it, only to check that the library is on
				// this plugin's class path; any exception leaves result false.
				Class.forName("com.umpay.huafubao.HFSWPay", false,
						getClass().getClassLoader());
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public void pay(HashMap<String, Object> info, PluginResultHandler handler) {
		this.orderId = (String) info.get("id");
		this.methodId = (String) info.get("methodid");
		EventTracker.track(this.orderId, EventTracker.PAY_START,
				this.methodId);

		Activity activity = (Activity) info.get("context");
		String merId = (String) info.get("merId");
		String goodsId = (String) info.get("goodsId");
		info.get("order.id");

		// parse price
		float oldPrice = Float.parseFloat((String) info.get("goodsPrice"));
		// hfsw send price with cent unit
		oldPrice = oldPrice * 100;

		// The cast truncates, so a goodsPrice of "1.5" gives 150.0 and an amount of "150". Float
		// rounding can leave a product just under a whole number, which the cast then rounds down.
		String amount = "" + (int) oldPrice;
		String goodsInf = (String) info.get("desc");
		String goodsNm = (String) info.get("name");
		if (TextUtils.isEmpty(merId) || TextUtils.isEmpty(goodsId)
				|| TextUtils.isEmpty(amount)) {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, notSupported));
			}
			return;
		}

		// Registered only after validation, so an early ERROR return leaves no receiver behind;
		// HfswPayCallback.onResult removes it once the result arrives.
		registerSmsReceiver();

		// The random 16-character merPriv goes into the request and is echoed back as cpparam in
		// the success result, which ties that result to this request.
		String merPriv = RandomUtil.randomString(16);

		Map<String, String> map = new HashMap<String, String>();
		map.put("merId", merId);
		map.put("goodsId", goodsId);
		map.put("goodsName", goodsNm);
		map.put("amount", amount);
		map.put("merPriv", merPriv);
		map.put("goodsInf", goodsInf);
		if (AppConfig.DEBUG)
			LogUtil.debug(TAG, "upload map info ==" + map.toString());
		// The callback keeps a reference to this plugin so it can read and update the shared order
		// state when HFSWPay reports.
		HFSWPay pay = new HFSWPay(activity, new HfswPayCallback(this, merPriv,
				handler));
		pay.setRequest(map);// 调用者在此传入请求参数
	}

	private void registerSmsReceiver() {
		// The SmsSendReceiver is created lazily and bound to this plugin.
		if (smsReceiver == null) {
			smsReceiver = new SmsSendReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SMS_SEND_ACTION");
		getApplicationContext().registerReceiver(smsReceiver, intentFilter);
	}

	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			try {
				// Errors from unregistering are ignored. The field is cleared either way, so the
				// next pay builds a new receiver.
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}
		// Tracks SMS_NOT_REPORTED when smsStatus still holds its initial 888 and no failure was
		// seen.
		if (smsStatus == 888 && !smsFailed) {
			EventTracker.track(this.orderId,
					EventTracker.SMS_NOT_REPORTED, this.methodId);
		}
	}

}
