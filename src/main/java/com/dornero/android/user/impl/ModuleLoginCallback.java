/*
 * Handles the account fetched after a module login. On success it dismisses every recorded module
 * chooser and empties plugin.userLoginDialogs. On error it logs in debug builds and shows the
 * error, leaving the choosers open so another module can be tried.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

import java.util.ArrayList;

/**
 * Account answer of a login through a module plugin: on success the module chooser dialogs
 * close (the result reaches the game through onAccountRetrieveSucceeded); a failure is shown and
 * the chooser stays open.
 */
final class ModuleLoginCallback implements UserPlugin.AccountCallback {
	final UserPlugin plugin;

	ModuleLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Account account) {
		// Walks a copy, so the loop is unaffected if a dismiss changes userLoginDialogs.
		for (Dialog dialog : new ArrayList<Dialog>(plugin.userLoginDialogs)) {
			dialog.dismiss();
		}
		plugin.userLoginDialogs.clear();
	}

	@Override
	public void onError(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "module login failed: " + error);
		plugin.showToast(error.toString());
	}
}
