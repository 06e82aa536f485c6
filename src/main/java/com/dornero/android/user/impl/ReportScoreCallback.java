package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Result of highscores/create. Unless silent, a failure is shown as a toast.
 */
final class ReportScoreCallback implements RequestCallback {
	/**
	 * Reports the answer to a score upload. Success is only logged, in debug builds. A failure is
	 * logged and, unless silent was set, shown to the user as a toast.
	 */
	final UserPlugin plugin;
	final boolean silent;

	ReportScoreCallback(UserPlugin plugin, boolean silent) {
		this.plugin = plugin;
		this.silent = silent;
	}

	@Override
	public void onSuccess(Object result) {
		if (SkynetConfig.DEBUG_VERSION) Log.d(UserPlugin.TAG, "score reported: " + result);
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "report score failed: " + error);
		if (!silent) {
			plugin.showToast(error.toString());
		}
	}
}
