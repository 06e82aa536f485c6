/*
 * Shared helper that turns an account and password into a type 1 login request with itself as
 * listener. When the answer comes, it dismisses whichever dialog was set last, or shows a toast on
 * failure.
 */
package com.dornero.android.user.impl;

import android.app.Dialog;

/**
 * Logs in with an account and password on behalf of a login dialog, which it closes on success;
 * a failure is shown as a toast.
 */
public final class LoginHelper implements UserPlugin.LoginListener {
	/**
	 * One instance per process. The plugin passed to the first getInstance call is kept, and
	 * plugins passed in later calls are ignored.
	 */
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
		UserPlugin.LoginParams params = new UserPlugin.LoginParams();
		params.loginType = 1;
		params.userName = account;
		params.password = password;
		params.listener = this;
		plugin.ledouLoginAction(params);
	}

	@Override
	public void onResult(int errorCode, String errorMsg) {
		if (errorCode == 0) {
			// The dialog stays null if setDialog was never called; the login still counts as done.
			if (dialog != null) {
				dialog.dismiss();
			}
		} else {
			// Falls back to the login_failed string when the answer carries no message.
			plugin.showToast(errorMsg != null ? errorMsg : plugin.getString("login_failed"));
		}
	}
}
