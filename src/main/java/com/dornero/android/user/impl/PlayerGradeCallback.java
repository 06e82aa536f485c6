/*
 * Stores the decoded GradeInfo on the plugin when the grade request answers. Errors are only
 * logged, in debug builds, so any earlier gradeInfo stays in place.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Answer of game/v2/get_player_grade: keeps the grade on the plugin (read as GRADE_ID).
 */
final class PlayerGradeCallback implements RequestCallback {
	final UserPlugin plugin;

	PlayerGradeCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Object result) {
		plugin.gradeInfo = (UserPlugin.GradeInfo) result;
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "get_player_grade failed: " + error);
	}
}
