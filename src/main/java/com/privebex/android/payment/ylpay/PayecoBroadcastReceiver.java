/*
 * Turns the result broadcast from the Payeco payment activity into a plugin result and a
 * statistics event. "W101" maps to CANCEL, "0000" to OK, and any other code to ERROR; unparsable
 * JSON also gives ERROR. Each receiver carries the order id, method id and source it was built
 * with. A new payment therefore needs a new receiver.
 */
package com.privebex.android.payment.ylpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.stat.PayStatistics;
import com.privebex.lib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_YLPAY="com.dornero.charge.android.ylpay";
	
	private PluginResultHandler resultHandler = null;
	private String orderId="";
	private String methodId="";
	private String payFrom="";

	public PayecoBroadcastReceiver(PluginResultHandler resultHandler, String orderId, String payFrom, String methodId) {
		this.resultHandler = resultHandler;
		this.orderId = orderId;
		this.methodId = methodId;
		this.payFrom = payFrom;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are logged and ignored, even though the registered filter lists only this
		// action.
		if(!ACTION_YLPAY.equals(action)) {
			LogUtil.error("YlpayChargePlugin", "接收到广播，但与注册的名称不一致["+action+"]");
			return;
		}
		Bundle bd = intent.getExtras();
		// The response JSON comes as a string extra under "upPay.Rsp".
		String resp = bd.getString("upPay.Rsp");
		LogUtil.info("YlpayChargePlugin", "接收到广播内容：" + resp);
		
		try {
			JSONObject jb = new JSONObject(resp);
			// When respCode is absent, no result is reported and no event is recorded.
			if(jb.has("respCode")) {   // 返回码
				String respCode = jb.getString("respCode");
				if("W101".equals(respCode)) {
					// 支付取消/中断
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
					PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_YLPAY_CANCEL, payFrom, methodId);
				} else if("0000".equals(respCode)) {
					// 支付成功
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
					PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_YLPAY_SUCCESS, payFrom, methodId);
				} else {
					// 支付失败
					LogUtil.info("YlpayChargePlugin", "错误代码：" + jb.getString("respDesc"));
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
					PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_YLPAY_FAIL, payFrom, methodId);
				}
			}
		}
		catch (JSONException e) {
			// A parse failure is counted as a failed payment, both to the handler and in
			// statistics.
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			PayStatistics.onPayEvent(orderId, PayStatistics.EVENT_YLPAY_FAIL, payFrom, methodId);
			e.printStackTrace();
		}
	}
}
