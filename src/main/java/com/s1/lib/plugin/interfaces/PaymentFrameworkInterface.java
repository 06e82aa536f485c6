/*
 * Declares a single purchase call that takes a product identifier, extra info and a server id and
 * reports the order through the handler.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * The payment framework plugin ("payment"). An OK result carries a JsonObject with order_id.
 */
public interface PaymentFrameworkInterface extends BasePluginInterface {

	public void purchaseProduct(Activity activity, String identify, String extraInfo,
			String serverId, PluginResultHandler handler);

}
