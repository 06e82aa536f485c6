/*
 * One listener object serves a whole background-login try. LoginRequest calls onLoginSucceeded or
 * onLoginFailed, and after a token the account fetch calls onSuccess or onError on the same
 * object. Every outcome ends in finish, which tells first the init handler and then the handlers
 * waiting in the plugin.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.bean.Account;

import java.util.ArrayList;

/**
 * Outcome of the background login (type 4). With the token the account is fetched; then the init
 * handler and every waiting handler hear OK (the nickname) or ERROR (the server's text, which may
 * be {"result":{"code":1}} for "no stored login"), and after a failure the next try is scheduled.
 */
final class BackgroundLoginListener implements LoginRequest.LoginListener, UserPlugin.AccountCallback {
	final UserPlugin plugin;

	BackgroundLoginListener(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onLoginSucceeded(String token, String secret) {
		// A retry left over from before a login made meanwhile has nobody to tell.
		if (plugin.isAuthorized() && (plugin.backgroundLoginHandlers == null
				|| plugin.backgroundLoginHandlers.isEmpty())) {
			finish(PluginResult.fromData(plugin.getUserHelper().getLastNickname()));
			return;
		}
		// The token is stored before the fetch, because the fetch acts for the signed-in token.
		plugin.saveToken(token, secret);
		plugin.getAccountInfo(this, true, false);
	}

	@Override
	public void onLoginFailed(ServerError error) {
		fail(error);
	}

	@Override
	public void onSuccess(Account account) {
		finish(PluginResult.fromData(account.player.nickname));
	}

	@Override
	public void onError(ServerError error) {
		fail(error);
	}

	private void fail(ServerError error) {
		if (SkynetConfig.DEBUG_VERSION) Log.e(UserPlugin.TAG, "background login failed: " + error);
		// Handlers get only err_detail, not the whole error.
		finish(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
		// Handlers hear ERROR before the next try is scheduled.
		plugin.retryBgLogin();
	}

	private void finish(PluginResult result) {
		plugin.notifyLoginProcessStatus(false);
		// The init handler is never cleared here, so it hears the outcome of every try, retries
		// included.
		if (plugin.backgroundLoginHandler != null) {
			plugin.backgroundLoginHandler.onHandlePluginResult(result);
		}
		if (plugin.backgroundLoginHandlers != null) {
			// The list is copied and cleared before the calls. A handler that registers again
			// while it is being called then waits for the next outcome, and the loop is never
			// changed under it.
			ArrayList<PluginResultHandler> waiting = new ArrayList<PluginResultHandler>(
					plugin.backgroundLoginHandlers);
			plugin.backgroundLoginHandlers.clear();
			for (PluginResultHandler handler : waiting) {
				handler.onHandlePluginResult(result);
			}
		}
	}
}
