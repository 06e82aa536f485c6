/*
 * Builds the create-order request for the balance payment channel and posts it to payments/create;
 * the parsed reply reaches the callback as a Payment.
 */
package com.privebex.android.payment.ldb;

import com.privebex.lib.internal.ApiClient;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.SdkManager;

import java.util.HashMap;

public final class OrderCreator {
	private static OrderCreator instance;
	
	public static final int TYPE_RECHARGE = 8;
	public static final int TYPE_PURCHASE = 2;
	
	public static OrderCreator getInstance() {
		if (instance == null) {
			instance = new OrderCreator();
		}
		return instance;
	}
	
	private OrderCreator() {}
	
	/**
	 * The fixed fields go in first and contextData is merged last, so any key it shares, such as
	 * type or price, replaces the value set here. amount is sent as a string under both recharge
	 * and price, so 6.0 is sent as "6.0".
	 */
	public static void createRechargeOrder(int payMethodType, int orderType, float amount, HashMap<String, Object> contextData, boolean recharge, RequestCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "8");
		params.put("recharge", String.valueOf(amount));
		params.put("quantity", 1);
		SdkManager.getInstance();
		params.put("channel_id", SdkManager.getChannelId());
		params.put("paymethod", String.valueOf(payMethodType));
		params.put("price", String.valueOf(amount));

		params.put("auth_game_type", SdkManager.getInstance().getConfig("game_type"));
		params.put("cli_ver", SdkManager.getInstance().getConfig("sdk_version"));
		params.put("paymentstate", "1");
		if (contextData != null) {
			params.putAll(contextData);
		}
			
		ApiClient.request("POST", "payments/create", params, 1052929, Payment.class, callback);
	}
}
