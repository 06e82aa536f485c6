/*
 * AccountInfoTask for guest accounts. On a 401 it removes the stored guest entry named
 * plugin.guestName, then lets the base class handle the error as usual. The callback still sees
 * the same error, but the next guest login will ask for a new guest.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.util.GuestAccountHelper;

/**
 * Fetches the guest account as AccountInfoTask does; a refused token (401) is forgotten, so the
 * next guest login asks for a new guest.
 */
final class GuestAccountInfoTask extends AccountInfoTask {

	GuestAccountInfoTask(UserPlugin plugin, boolean isLogin, boolean refreshToken,
			UserPlugin.AccountCallback listener) {
		super(plugin, isLogin, refreshToken, listener);
	}

	@Override
	public void onError(ServerError error) {
		if (error.err_code == 401) {
			GuestAccountHelper.getInstance(plugin.getApplicationContext())
					.removeGuestAccount(plugin.guestName);
		}
		super.onError(error);
	}
}
