/*
 * Receives the server's reply to the order-creation request posted by
 * WechatPayPlugin.createPreOrder. In both outcomes it first dismisses the progress dialog. On
 * success it passes the Payment to the plugin's createOrder, which starts the WeChat payment, and
 * for game type "1" it also reports CREATED_ORDER with the order id. On failure it reports ERROR
 * with the server error text to the plugin's current result handler.
 */
package com.privebex.android.payment.wechat;

import android.app.ProgressDialog;

import com.privebex.android.payment.wechat.bean.Payment;
import com.privebex.data.json.JsonData;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.SdkManager;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;

import java.util.HashMap;

final class WechatPayCallback implements RequestCallback {

	final WechatPayPlugin plugin;

	final ProgressDialog dialog;

	/**
	 * Holds the payConfig map that pay received, not the request parameters; here it is read only
	 * for "extraInfo" and "serverId".
	 */
	final HashMap params;

	WechatPayCallback(WechatPayPlugin plugin, ProgressDialog dialog, HashMap params) {
		this.plugin = plugin;
		this.dialog = dialog;
		this.params = params;
	}

	@Override
	public final void onSuccess(Object transaction) {
		// Any exception from dismissing is swallowed, so a failed dismiss never stops the result
		// from being delivered.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		
		// The cast assumes the request was made with Payment.class as the reply type, which
		// createPreOrder does.
		Payment p = (Payment) transaction;

        plugin.createOrder(p);
        
		// 游戏类型为1时回调订单信息
    	if("1".equals(SdkManager.getInstance().getConfig("game_type"))) {

	        //创建订单成功，回调给cp
	        JsonData data = new JsonData();
	        data.put("extra_info", (String)params.get("extraInfo"));
	        data.put("server_id", (String)params.get("serverId"));
	        data.put("order_id", p.id);

	        if (plugin.resultHandler != null) {
	        	plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, data));
	        }
        
    	}

	}

	@Override
	public final void onError(ServerError error) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		
		if (plugin.resultHandler != null) {
			plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
		}
	}

}
