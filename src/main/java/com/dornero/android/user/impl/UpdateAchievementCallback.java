/*
 * Built for one achievement update, it carries that request's player id, identifier and percentage
 * because onError needs all three to save the progress into the AchievementCache.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Result of playerachievements/update. A failure keeps the progress in the AchievementCache, as
 * when logged out, and unless silent is shown as a toast.
 */
final class UpdateAchievementCallback implements RequestCallback {
	final UserPlugin plugin;
	final float percentage;
	final boolean silent;
	final String playerId;
	final String identifier;

	UpdateAchievementCallback(UserPlugin plugin, float percentage, boolean silent,
			String playerId, String identifier) {
		this.plugin = plugin;
		this.percentage = percentage;
		this.silent = silent;
		this.playerId = playerId;
		this.identifier = identifier;
	}

	@Override
	public void onSuccess(Object result) {
		// Success only logs, and only in debug builds.
		if (SkynetConfig.DEBUG_VERSION) Log.d(UserPlugin.TAG, "achievement updated: " + identifier);
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "update achievement failed: " + error);
		// The progress is saved before the silent check, so even a silent update keeps it for
		// later.
		AchievementCache.getInstance().save(playerId, identifier, percentage);
		if (!silent) {
			plugin.showToast(error.toString());
		}
	}
}
