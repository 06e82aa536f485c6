package com.dornero.android.user.impl;

import android.app.Dialog;

/**
 * Logs in with an account and password on behalf of a login dialog, which it closes on success.
 */
public final class LoginHelper {
	private static LoginHelper instance;
	final UserPlugin plugin;
	Dialog dialog;

	private LoginHelper(UserPlugin plugin) {
		this.plugin = plugin;
	}

	public static synchronized LoginHelper getInstance(UserPlugin plugin) {
		if (instance == null) {
			instance = new LoginHelper(plugin);
		}
		return instance;
	}

	/** The login dialog the next login is made for. */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void login(String account, String password) {
		throw new UnsupportedOperationException("not yet");
	}
}
