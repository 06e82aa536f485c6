/*
 * Handles the answer to a register request. On success it stores the new token pair, marks the
 * login as in progress, and fetches the account through a TokenLoginCallback that reports to
 * loginParams.listener. On error it reports straight to that listener, and no token is stored.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.RegisterResult;

/**
 * Result of the register request of UserPlugin.register: the new account logs in with its token,
 * then loginParams.listener hears the result.
 */
class RegisterCallback implements RequestCallback {
	final UserPlugin plugin;
	final UserPlugin.LoginParams loginParams;

	RegisterCallback(UserPlugin plugin, UserPlugin.LoginParams loginParams) {
		this.plugin = plugin;
		this.loginParams = loginParams;
	}

	@Override
	public void onSuccess(Object result) {
		RegisterResult registered = (RegisterResult) result;
		plugin.saveToken(registered.token, registered.secret);
		plugin.notifyLoginProcessStatus(true);
		// The extra true argument, absent from the OAuth path, tells TokenLoginCallback that this
		// login comes from a registration.
		plugin.getAccountInfo(new TokenLoginCallback(plugin, loginParams.listener, true), true,
				false);
	}

	@Override
	public void onError(ServerError error) {
		TokenLoginCallback.report(loginParams.listener, error);
	}
}
