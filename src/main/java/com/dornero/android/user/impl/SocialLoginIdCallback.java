package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Player;

/**
 * Answer of account/openid_sessionid (a SocialLoginId): the open id, game id and session id
 * that make the login result of an online game.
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
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void onError(ServerError error) {
		throw new UnsupportedOperationException("not yet");
	}
}
