/*
 * Starts a Payeco payment from a parameter string that the server returned under "result.payment"
 * → "extra". pay stores the order id, source and method id and replaces the registered receiver
 * with a new PayecoBroadcastReceiver carrying them. startPay then either launches
 * PayecoPluginLoadingActivity or reports ERROR. The final result arrives by broadcast to that
 * receiver, not through this class, and onDestroy unregisters it.
 */
package com.privebex.android.payment.ylpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.LogUtil;
import com.privebex.lib.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlpayChargePlugin extends AbstractPaymentPlugin {
	private final String logTag = "YlpayChargePlugin";
	private Activity activity = null;
	/**
	 * Static and shared across instances, so at most one receiver is registered at a time: the one
	 * from the latest pay call.
	 */
	private static PayecoBroadcastReceiver receiver = null;
	private String orderId = "";
	private String methodId = "";
	private String payFrom = "";

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
		LogUtil.info(logTag, params.toString());
		orderId = (String) params.get("id");
		payFrom = (String)params.get("pay_from");
		methodId = (String) params.get("methodid");
		LogUtil.debug(logTag, "yelian pay_from = " + payFrom);
		
		this.activity = (Activity)params.get("context");
		
		// The receiver is registered before startPay, so the launched activity's broadcast already
		// has a listener.
		registerReceiver(resultHandler);
		
		@SuppressWarnings("unchecked")
		Map<String, String> result = (Map<String, String>)params.get("result.payment");
		
		String paymentParamsStr = result.get("extra");
		startPay(this.activity, paymentParamsStr, resultHandler);
	}
	
	private void registerReceiver(PluginResultHandler resultHandler) {
		
		// The receiver of an earlier payment holds that payment's handler and order id: this
		// payment's replaces it. It is registered on the application, which outlives each page.
		if(receiver!=null){
			activity.getApplicationContext().unregisterReceiver(receiver);
		}
		receiver = new PayecoBroadcastReceiver(resultHandler, orderId, payFrom, methodId);
			
		//注册广播接收者
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(PayecoBroadcastReceiver.ACTION_YLPAY);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33, a receiver registered at runtime must declare whether it is exported. Not
		// exported keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.getApplicationContext().registerReceiver(receiver, intentFilter);
		}
		
	}
	
	
	private void startPay(Activity activity, String paymentParamsStr, PluginResultHandler resultHandler){
		
		try {
			JSONObject paymentParams = new JSONObject(paymentParamsStr);
			// Only RetCode "0000" goes ahead. RetCode and RetMsg are removed so the payment
			// activity receives only the payment fields.
			if(paymentParams.has("RetCode") && "0000".equals(paymentParams.getString("RetCode"))) {
				paymentParams.remove("RetCode");
				paymentParams.remove("RetMsg");
				String paymentParamsStr2 = paymentParams.toString();
				
				LogUtil.info(logTag, "请求易联支付插件，参数：" + paymentParamsStr2);
				Intent intentPayLoading = new Intent(activity, PayecoPluginLoadingActivity.class);
				
				// 向收银台插件传入参数，参数包是通过您的应用服务获取的参数包文本
				intentPayLoading.putExtra("upPay.Req", paymentParamsStr2);  
				
				// 广播接收器接收状态消息		
				intentPayLoading.putExtra("Broadcast", PayecoBroadcastReceiver.ACTION_YLPAY);

				// 运行环境参数
				intentPayLoading.putExtra("Environment", "01");
				
				activity.startActivity(intentPayLoading);
				
			} else if(paymentParams.has("RetMsg")) {
				Toast.makeText(activity, paymentParams.getString("RetMsg"), Toast.LENGTH_LONG).show();
				LogUtil.error(logTag, paymentParams.getString("RetMsg"));
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, paymentParams.getString("RetMsg")));
			} else {
				Toast.makeText(activity, "返回数据有误:"+paymentParams, Toast.LENGTH_LONG).show();
				LogUtil.error(logTag, "返回数据有误:"+paymentParams);
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "返回数据有误:"+paymentParams));
			}
			
		} catch (JSONException e) {
			// On malformed JSON, the exception text is reported as ERROR, and the receiver from
			// registerReceiver stays registered.
			e.printStackTrace();
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
		}

	}

	@Override
	public void onDestroy(Activity activity) {
		LogUtil.info(logTag, "onDestroy");
		super.onDestroy(activity);
		// Unregisters only when pay has run on this instance. Clearing the static receiver stops
		// the next pay from unregistering it a second time.
		if(this.activity!=null) {
			this.activity.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
			this.activity = null;
		}
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> payConfig) {
		return !NetworkUtil.isNetworkAvailable(SdkManager.getInstance().getContext());
	}

	@Override
	public boolean isEnabled() {
		// 检查是否存在类名
		boolean installed = false;
		try {
			Class.forName("com.payeco.android.plugin.PayecoPluginLoadingActivity", false, getClass().getClassLoader());
			installed = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return installed;
	}
	
	@Override
	public boolean isTransactionSuccess(int requestCode, int responseCode, Intent data) {
		// Always false: results arrive by broadcast, not through activity results.
		return false;
	}
	
	@Override
	public void orderCreateBeforePaid(HashMap<String, Object> params) {
		super.orderCreateBeforePaid(params);
		// Adds a fixed "payeco_version" entry after the superclass has processed the params.
		params.put("payeco_version", "2.0.0");
	}
}
