/*
 * Runs one EgamePay purchase for TelecomPlugin, which schedules it with a delay, and routes the
 * SDK's callback back into the plugin's shared fields. It registers the plugin's SMS receiver
 * before calling EgamePay.pay, so a sent-SMS broadcast during the purchase is caught. Each of the
 * three outcomes records a stats event, notifies the plugin's result handler if one is set, and
 * then unregisters the receiver. The params map is the one pay built, holding toolsPrice and
 * cpParams.
 */
package com.privebex.android.payment.ct.net;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.privebex.data.json.JsonData;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.stats.PaymentStats;
import com.privebex.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class TelecomPayTask implements Runnable {
	final TelecomPlugin plugin;
	final Activity activity;
	final HashMap params;

	TelecomPayTask(TelecomPlugin plugin, Activity activity, HashMap params) {
		this.plugin = plugin;
		this.activity = activity;
		this.params = params;
	}

	public final void run() {
		Log.e("TelecomPublishedPlugin", "EgamePay.pay");
		plugin.registerSmsReceiver();
		EgamePay.pay(activity, params, new EgamePayListener() {
			public void paySuccess(Map<String, String> params) {
				LogUtil.info("TelecomPublishedPlugin", "p:" + params.toString());
				LogUtil.info("TelecomPublishedPlugin", "道具"
						+ params.get("toolsPrice") + "支付成功");

				// 记录支付成功事件
				PaymentStats.record(plugin.payId, PaymentStats.CT_NET_PAY_SUCCESS,
						plugin.methodId);

				// 处理外部逻辑
				if (plugin.resultHandler != null) {
					// On success the handler gets a JSON result with the order id, sms_statue
					// fixed at -1, and cpparam from generatedOrderId, which pay assigns only when
					// no order id was supplied.
					JsonData ret = new JsonData();
					ret.put("order_id", plugin.orderId);
					ret.put("sms_statue", Integer.valueOf(-1));
					ret.put("cpparam", plugin.generatedOrderId);
					PluginResult result = new PluginResult(
							PluginResult.Status.OK, ret);
					plugin.resultHandler.onHandlePluginResult(result);
				}

				plugin.unregisterSmsReceiver();
			}

			public void payFailed(Map<String, String> params, int errorInt) {
				LogUtil.info("TelecomPublishedPlugin",
						"道具" + params.get("toolsPrice") + "支付失败：错误代码：" + errorInt);

				PaymentStats.record(plugin.payId, PaymentStats.CT_NET_PAY_FAILED,
						plugin.methodId);

				// 处理外部逻辑
				if (plugin.resultHandler != null) {
					plugin.resultHandler.onHandlePluginResult(new PluginResult(
							PluginResult.Status.ERROR, String.valueOf(errorInt)));
				}

				// The flag must be set before unregisterSmsReceiver runs, because that method
				// skips the unknown-SMS stats record only for failed or cancelled payments.
				plugin.failed = true;

				plugin.unregisterSmsReceiver();
			}

			public void payCancel(Map<String, String> params) {
				LogUtil.info("TelecomPublishedPlugin",
						"道具" + params.get("toolsPrice") + "支付已取消");

				PaymentStats.record(plugin.payId, PaymentStats.CT_NET_PAY_CANCEL,
						plugin.methodId);

				// 处理外部逻辑
				if (plugin.resultHandler != null) {
					plugin.resultHandler.onHandlePluginResult(new PluginResult(
							PluginResult.Status.CANCEL));
				}

				plugin.cancelled = true;

				plugin.unregisterSmsReceiver();
			}
		});
	}
}
