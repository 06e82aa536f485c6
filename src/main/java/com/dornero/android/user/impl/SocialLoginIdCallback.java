/*
 * Turns a SocialLoginId answer into the game's login result. It copies open_id, session_id,
 * game_id and extra_info into a JsonObject as strings, skipping empty ones, and delivers it as OK.
 * A failed request is logged in debug builds and delivered as ERROR with the error's text.
 * LoginSucceededTask reuses put to build the result for games that are not online.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.SocialLoginId;

/**
 * Answer of account/openid_sessionid (a SocialLoginId): the open id, game id and session id (and
 * extra info) that make the login result of an online game, handed to the login call as OK with a
 * JsonObject of strings; a failure is handed over as ERROR.
 */
final class SocialLoginIdCallback implements RequestCallback {
	final UserPlugin plugin;
	final Player player;

	SocialLoginIdCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public void onSuccess(Object result) {
		SocialLoginId ids = (SocialLoginId) result;
		JsonObject data = new JsonObject();
		put(data, "open_id", ids.open_id);
		put(data, "session_id", ids.session_id);
		put(data, "game_id", ids.game_id);
		// The server's extra_info wins; the plugin's own is used only when the answer has none.
		put(data, "extra_info", ids.extra_info != null ? ids.extra_info : plugin.getExtraInfo());
		plugin.deliverLoginResult(new PluginResult(PluginResult.Status.OK, data));
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "openid_sessionid failed: " + error);
		plugin.deliverLoginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}

	/** Empty values are left out: the game reads every property as a string. */
	static void put(JsonObject data, String key, String value) {
		// Example: a session_id of "" or null leaves the key out, so the game sees no session_id
		// at all rather than an empty one.
		if (!TextUtils.isEmpty(value)) {
			data.addProperty(key, value);
		}
	}
}
