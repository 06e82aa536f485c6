/*
 * Handles the account fetch that follows a guest login. Success only logs, and only in debug
 * builds. An error with code 401 starts a fresh guest login through ledouGuestLogin when
 * renewRefused is set. Any other error, or a 401 with renewal off, is shown as a toast and
 * delivered to the login call as an ERROR result.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.Account;

/**
 * Account answer of a guest login. The login result itself reaches the game through
 * onAccountRetrieveSucceeded; a stored guest token the server refuses is replaced by a new guest.
 */
final class GuestAccountCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;
	/** Whether a refused token may be replaced by a new guest (not for a token just issued). */
	final boolean renewRefused;

	/**
	 * Default for a stored guest token, which may be replaced once the server refuses it.
	 */
	GuestAccountCallback(UserPlugin plugin) {
		this(plugin, true);
	}

	GuestAccountCallback(UserPlugin plugin, boolean renewRefused) {
		this.plugin = plugin;
		this.renewRefused = renewRefused;
	}

	@Override
	public void onSuccess(Account account) {
		if (SkynetConfig.DEBUG_VERSION) Log.d(UserPlugin.TAG, "guest logged in: " + account.player.id);
	}

	@Override
	public void onError(ServerError error) {
		// GuestLoginListener passes false, so a token that was just issued and is then refused
		// ends in an error instead of starting one guest login after another.
		if (renewRefused && error.err_code == 401) {
			plugin.ledouGuestLogin();
			return;
		}
		plugin.showToast(error.toString());
		plugin.deliverLoginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
