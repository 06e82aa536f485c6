package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.HttpHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.util.GuestAccountHelper;

/**
 * Fetches the guest account with the token in SkynetCache; with isLogin it becomes the logged-in
 * one. A refused token (401) is forgotten, so the next guest login asks for a new guest. Runs on
 * the request executor; the answer comes back on the main thread.
 */
final class GuestAccountInfoTask implements Runnable, RequestCallback {
	final UserPlugin plugin;
	final boolean isLogin;
	final boolean refreshToken;
	final UserPlugin.AccountCallback listener;

	GuestAccountInfoTask(UserPlugin plugin, boolean isLogin, boolean refreshToken,
			UserPlugin.AccountCallback listener) {
		this.plugin = plugin;
		this.isLogin = isLogin;
		this.refreshToken = refreshToken;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpHelper.request("GET", AccountInfoTask.PATH, null, 257, Account.class, this);
	}

	@Override
	public void onSuccess(Object result) {
		Account account = (Account) result;
		if (account.player == null) {
			onError(new ServerError(-2, "no player in account answer"));
			return;
		}
		plugin.notifyLoginProcessStatus(false);
		if (isLogin) {
			plugin.setTrackEvent(account, false);
			plugin.onAccountRetrieveSucceeded(account);
		}
		if (listener != null) {
			listener.onSuccess(account);
		}
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "guest account info failed: " + error);
		plugin.notifyLoginProcessStatus(false);
		if (error.err_code == 401) {
			GuestAccountHelper.getInstance(plugin.getApplicationContext())
					.removeGuestAccount(plugin.guestName);
		}
		if (listener != null) {
			listener.onError(error);
		}
	}
}
