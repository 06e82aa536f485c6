package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Result of the register request of UserPlugin.quicklyLogin; reports to loginParams.listener.
 */
final class QuickLoginCallback implements RequestCallback {
	final UserPlugin plugin;
	final UserPlugin.LoginParams loginParams;

	QuickLoginCallback(UserPlugin plugin, UserPlugin.LoginParams loginParams) {
		this.plugin = plugin;
		this.loginParams = loginParams;
	}

	@Override
	public void onSuccess(Object result) {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void onError(ServerError error) {
		throw new UnsupportedOperationException("not yet");
	}
}
