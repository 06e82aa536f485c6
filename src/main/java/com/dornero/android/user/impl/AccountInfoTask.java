/*
 * Runs one account fetch for the cached token and settles it in the callbacks. Both paths call
 * notifyLoginProcessStatus(false) first. On a login, a success stores the account in the plugin
 * before the listener is told, so the listener already sees the new login.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Fetches the account with the token in SkynetCache; with isLogin the account becomes the
 * logged-in one before the listener hears of it. Runs on the request executor; the answer comes
 * back on the main thread.
 */
class AccountInfoTask implements Runnable, RequestCallback {
	/** The account of the signed-in token. */
	static final String PATH = "accounts/account_info";

	final UserPlugin plugin;
	final boolean isLogin;
	final boolean refreshToken;
	final UserPlugin.AccountCallback listener;

	AccountInfoTask(UserPlugin plugin, boolean isLogin, boolean refreshToken,
			UserPlugin.AccountCallback listener) {
		this.plugin = plugin;
		this.isLogin = isLogin;
		this.refreshToken = refreshToken;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpHelper.request("GET", PATH, null, 257, Account.class, this);
	}

	@Override
	public void onSuccess(Object result) {
		Account account = (Account) result;
		// A missing player is sent down the error path with code -2, so every onSuccess after this
		// point can use account.player.
		if (account.player == null) {
			onError(new ServerError(-2, "no player in account answer"));
			return;
		}
		plugin.notifyLoginProcessStatus(false);
		if (isLogin) {
			// Tracking runs before the account is stored and before the listener hears of it.
			plugin.setTrackEvent(account, false);
			plugin.onAccountRetrieveSucceeded(account);
		}
		if (listener != null) {
			listener.onSuccess(account);
		}
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "account info failed: " + error);
		plugin.notifyLoginProcessStatus(false);
		if (listener != null) {
			listener.onError(error);
		}
	}
}
