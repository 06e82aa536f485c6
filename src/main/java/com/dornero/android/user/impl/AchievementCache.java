/*
 * Records unsent achievement progress as one float per player and achievement, in private
 * preferences reached through SkynetCache's application context. getInstance makes one instance
 * lazily under the class lock. The instance holds no state, and each save opens the preferences
 * anew.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;

/**
 * Achievement progress that has not reached the server, by player id and achievement
 * identifier, kept in private preferences. A later value for the same pair replaces the earlier.
 */
final class AchievementCache {
	private static final String PREF_NAME = "dgc_achievement_cache";
	private static AchievementCache instance;

	private AchievementCache() {
	}

	static synchronized AchievementCache getInstance() {
		if (instance == null) {
			instance = new AchievementCache();
		}
		return instance;
	}

	/** Nothing is kept without a player id. */
	void save(String playerId, String identifier, float percentage) {
		if (playerId == null || identifier == null) {
			return;
		}
		SharedPreferences prefs = SkynetCache.get().getApplicationContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A null identifier is dropped too. Player "10086" with identifier "first_win" gives the
		// key "10086/first_win". commit writes synchronously on the calling thread.
		prefs.edit().putFloat(playerId + "/" + identifier, percentage).commit();
	}
}
