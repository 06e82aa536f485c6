/*
 * Broadcast receiver that, on a real network change, calls plugin.resetLogin once the network is
 * available and no user is authorized. When the network drops, or someone is already logged in, it
 * does nothing.
 */
package com.dornero.android.user.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.util.NetworkUtils;

/**
 * Starts the background login again when the network comes back while nobody is logged in.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	final UserPlugin plugin;

	NetworkChangeReceiver(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky broadcast delivered on registration is not a change.
		if (isInitialStickyBroadcast()) {
			return;
		}
		if (NetworkUtils.isNetworkAvailable(context) && !plugin.isAuthorized()) {
			plugin.resetLogin();
		}
	}
}
