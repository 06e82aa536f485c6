/*
 * Builds the current user from plugin.currentAccount, records the login type and notifies login
 * listeners. It does nothing when the account or its player is missing. For games that are not
 * online it also delivers the OK result itself, with the player id as open_id.
 */
package com.dornero.android.user.impl;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.Account;

/**
 * Runs on the main thread once a login has its account: sets the current user, remembers how
 * the user logged in (for the next auto login) and tells the OnLoginListener plugins. A game that
 * is not online gets its login result here (player and game ids); an online game gets it from
 * account/openid_sessionid.
 */
final class LoginSucceededTask implements Runnable {
	final UserPlugin plugin;

	LoginSucceededTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		Account account = plugin.currentAccount;
		if (account == null || account.player == null) {
			return;
		}
		UserPlugin.User user = new UserPlugin.User();
		user.userID = account.player.id;
		user.username = account.player.nickname;
		// currentUser is replaced only once both the account and its player are known.
		plugin.currentUser = user;
		// Saved so that the next auto login uses the same type.
		plugin.getUserHelper().saveLoginType(plugin.loginType);
		plugin.invokeOnLoginListener();

		if (!SkynetConfig.isOnlineGame()) {
			JsonObject data = new JsonObject();
			SocialLoginIdCallback.put(data, "open_id", account.player.id);
			// SocialLoginIdCallback.put leaves out null or empty values, so an account without a
			// game produces no game_id key.
			SocialLoginIdCallback.put(data, "game_id", account.game != null ? account.game.id : null);
			SocialLoginIdCallback.put(data, "extra_info", plugin.getExtraInfo());
			plugin.deliverLoginResult(new PluginResult(PluginResult.Status.OK, data));
		}
	}
}
