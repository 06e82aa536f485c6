/*
 * RegisterCallback for quick login. It copies the server-made name and password into loginParams
 * and shows them to the user in the login_quick_account format (name first, then password), then
 * continues as a normal registration.
 */
package com.dornero.android.user.impl;

import com.dornero.android.user.bean.RegisterResult;

/**
 * Result of the register request of UserPlugin.quicklyLogin: the made-up account and password
 * are shown, then the account logs in as after RegisterCallback.
 */
final class QuickLoginCallback extends RegisterCallback {

	QuickLoginCallback(UserPlugin plugin, UserPlugin.LoginParams loginParams) {
		super(plugin, loginParams);
	}

	@Override
	public void onSuccess(Object result) {
		RegisterResult registered = (RegisterResult) result;
		loginParams.userName = registered.username;
		loginParams.password = registered.password;
		String notice = plugin.getString("login_quick_account");
		// No toast is shown when the notice string is missing; the name and password are still
		// copied into loginParams.
		if (notice != null) {
			plugin.showToast(String.format(notice, registered.username, registered.password));
		}
		super.onSuccess(result);
	}
}
