/*
 * Stores the decoded PrivacyInfo on the plugin when the request answers. A failed request is only
 * logged, in debug builds, so privacyInfo keeps its earlier value. The player given to the
 * constructor stays with the callback.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PrivacyInfo;

/**
 * Answer of accounts/getPrivacy: keeps the account's security settings on the plugin.
 */
final class PrivacyInfoCallback implements RequestCallback {
	final UserPlugin plugin;
	final Player player;

	PrivacyInfoCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public void onSuccess(Object result) {
		plugin.privacyInfo = (PrivacyInfo) result;
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "getPrivacy failed: " + error);
	}
}
