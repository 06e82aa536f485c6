package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Raw answer of get_player_payment_group: the player's payment group, after which the in-game
 * float window may be shown.
 */
final class PaymentGroupCallback implements RequestCallback {
	final UserPlugin plugin;

	PaymentGroupCallback(UserPlugin plugin) {
		this.plugin = plugin;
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
