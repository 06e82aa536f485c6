/*
 * Handles the raw payment group answer. It parses the text as JSON, stores result.payment_group on
 * the current account when there is one, and then asks the float_layer plugin to show its view,
 * with the guild entry, on the plugin's activity. A malformed answer is only logged and the float
 * view is still shown. A request error is only logged and shows nothing.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.FloatLayerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw answer of get_player_payment_group ({"result":{"payment_group":".."}}): the player's payment
 * group, after which the in-game float window is shown on the login activity.
 */
final class PaymentGroupCallback implements RequestCallback {
	final UserPlugin plugin;

	PaymentGroupCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			// Example: {"result":{"payment_group":"vip"}} stores "vip"; if payment_group is
			// absent, optString's fallback stores null.
			JSONObject json = new JSONObject(String.valueOf(result)).getJSONObject("result");
			if (plugin.currentAccount != null) {
				// Skipped when no account is current, but the window is still requested below.
				plugin.currentAccount.paymentGroup = json.optString("payment_group", null);
			}
		} catch (JSONException e) {
			if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "bad payment group: " + result);
		}
		showWindow();
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "get_player_payment_group failed: " + error);
	}

	/** The resident window, when the login activity is still there and a float plugin is loaded. */
	private void showWindow() {
		Activity activity = plugin.getActivity();
		Object floatLayer = PluginManager.getInstance(null).getPlugin("float_layer");
		// instanceof is false for null, so a missing plugin is skipped just like one of another
		// type; true asks for the guild entry.
		if (activity != null && floatLayer instanceof FloatLayerInterface) {
			((FloatLayerInterface) floatLayer).showFloatView(activity, true);
		}
	}
}
