/*
 * The login request is already made by the time this callback runs; it only turns the answer into
 * the LoginListener's code convention and, for registrations, records a track event. The static
 * report lets other failures reach a listener in the same form.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Account answer of a login that already has its token (token, account, OAuth, quick and
 * register logins); reports to listener: 0 on success, else the error code and text.
 */
final class TokenLoginCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;
	final UserPlugin.LoginListener listener;
	/** Whether the account was just registered (tracked as a registration). */
	final boolean isReg;

	/**
	 * Logins that are not registrations use this form, so isReg is false and no track event is
	 * set.
	 */
	TokenLoginCallback(UserPlugin plugin, UserPlugin.LoginListener listener) {
		this(plugin, listener, false);
	}

	TokenLoginCallback(UserPlugin plugin, UserPlugin.LoginListener listener, boolean isReg) {
		this.plugin = plugin;
		this.listener = listener;
		this.isReg = isReg;
	}

	@Override
	public void onSuccess(Account account) {
		if (isReg) {
			// Only a registration reaches setTrackEvent, and it is called before the listener
			// hears of success.
			plugin.setTrackEvent(account, true);
		}
		if (listener != null) {
			listener.onResult(0, null);
		}
	}

	@Override
	public void onError(ServerError error) {
		report(listener, error);
	}

	/** A failure as LoginListener.onResult sees it: never code 0. */
	static void report(UserPlugin.LoginListener listener, ServerError error) {
		if (listener != null) {
			// A server code of 0 would read as success, so it becomes -1: err_code 0 gives
			// onResult(-1, err_detail), while a non-zero code such as 5 passes through unchanged.
			listener.onResult(error.err_code != 0 ? error.err_code : -1, error.err_detail);
		}
	}
}
