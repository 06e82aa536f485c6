/*
 * Adds nothing to OAuthLoginListener. Of loginParams, only its listener is used.
 */
package com.dornero.android.user.impl;

/**
 * Outcome of an account and password login (type 0): as an OAuth login, for loginParams.listener.
 */
final class AccountLoginListener extends OAuthLoginListener {

	AccountLoginListener(UserPlugin plugin, UserPlugin.LoginParams loginParams) {
		super(plugin, loginParams.listener);
	}
}
