/*
 * Receives the result of a new guest login. On success the token pair is stored twice: as the
 * guest account under plugin.guestName and as the current token. The account is then fetched with
 * a GuestAccountCallback that will not renew a refused token. On failure the in-progress status is
 * cleared, the error is shown, and an ERROR result is delivered.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.util.GuestAccountHelper;

/**
 * Outcome of a guest login (type 16): the new guest token pair is kept under plugin.guestName and
 * the guest account fetched; a failure goes to the login call as ERROR.
 */
final class GuestLoginListener implements LoginRequest.LoginListener {
	final UserPlugin plugin;

	GuestLoginListener(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onLoginSucceeded(String token, String secret) {
		GuestAccountHelper.getInstance(plugin.getApplicationContext())
				.saveGuestAccount(plugin.guestName, token, secret);
		plugin.saveToken(token, secret);
		plugin.getGuestAccountInfo(new GuestAccountCallback(plugin, false), true, false);
	}

	@Override
	public void onLoginFailed(ServerError error) {
		plugin.notifyLoginProcessStatus(false);
		plugin.showToast(error.toString());
		plugin.deliverLoginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
